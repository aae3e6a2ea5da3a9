/*
 * Mirrors LoginNextListener for the relogin path. After LoginService finishes a relogin, it calls
 * SdkUtils.afterLogin. Then, only while FeatureSwitch is disabled, it attaches the overlay and
 * shows the notice: at once on the flow's activity, or, when the auto flag is set, through a
 * lifecycle listener keyed by that activity's class name.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;

import com.meta.android.mpg.common.core.ActivityLifecycleManager;
import com.meta.android.mpg.common.core.FeatureSwitch;
import com.meta.android.mpg.common.core.SdkUtils;
import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.util.Logger;

class ReloginNextListener implements NextCallback {

    final LoginFlow loginFlow;

    ReloginNextListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public void next() {
        Logger.log("MetaCommonApiImpl callRelogin next");
        SdkUtils.afterLogin();
        if (!loginFlow.useActivityListener) {
            if (!FeatureSwitch.isEnabled()) {
                OverlayManager.getInstance().attach(loginFlow.activity);
                NoticeManager.getInstance().showNotice(loginFlow.activity);
            }
        } else {
            // The listener checks FeatureSwitch when the event fires and acts on the activity it
            // receives, which need not be the original instance.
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
