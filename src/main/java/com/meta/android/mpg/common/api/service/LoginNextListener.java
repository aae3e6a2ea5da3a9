/*
 * Runs once LoginService reports a finished login. It calls SdkUtils.afterLogin and then, only
 * while FeatureSwitch is disabled, attaches the overlay and requests the notice popup. Without the
 * auto flag this happens at once on the login activity. With it, a lifecycle listener registered
 * under that activity's class name does the same for the activity it is handed.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;

import com.meta.android.mpg.common.core.ActivityLifecycleManager;
import com.meta.android.mpg.common.core.FeatureSwitch;
import com.meta.android.mpg.common.core.SdkUtils;
import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.util.Logger;

class LoginNextListener implements NextCallback {

    final LoginFlow loginFlow;

    LoginNextListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public void next() {
        Logger.log("MetaCommonApiImpl callLogin next");
        SdkUtils.afterLogin();
        // useActivityListener is false for the two-argument login, so this branch is the default
        // path.
        if (!loginFlow.useActivityListener) {
            if (!FeatureSwitch.isEnabled()) {
                OverlayManager.getInstance().attach(loginFlow.activity);
                NoticeManager.getInstance().showNotice(loginFlow.activity);
            }
        } else {
            // FeatureSwitch is checked when the lifecycle event fires, not when the listener is
            // registered, so a switch change in between takes effect.
            ActivityLifecycleManager.getInstance().addListener(loginFlow.activity.getClass().getName(), new ActivityLifecycleManager.ActivityListener() {
                @Override
                public void onActivity(Activity activity) {
                    if (!FeatureSwitch.isEnabled()) {
                        OverlayManager.getInstance().attach(activity);
                        NoticeManager.getInstance().showNotice(activity);
                    }
                }
            });
        }
    }

}
