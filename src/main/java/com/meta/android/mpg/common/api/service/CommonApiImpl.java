/*
 * Serves as the single entry point for the SDK's public API. initSdk registers lifecycle tracking
 * and the activity holder, initializes the reward, feature-switch and upgrade managers, and then
 * starts InitManager. Its callback sets the initialized flag on SUCCESS; on any other result it
 * undoes the two registrations, and in both cases it forwards the result. pay and login refuse
 * with ERROR_INIT_FAIL until that flag is set, so a successful initSdk must come first. Payment
 * goes to PayManager or PayDispatcher depending on FeatureSwitch, login hands a LoginFlow to
 * LoginManager, and the remaining methods delegate to the maintenance, upgrade and overlay
 * managers.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.core.ActivityLifecycleManager;
import com.meta.android.mpg.common.core.AppInitializer;
import com.meta.android.mpg.common.core.FeatureSwitch;
import com.meta.android.mpg.common.core.ListenerRegistry;
import com.meta.android.mpg.common.api.ActivityHolder;
import com.meta.android.mpg.common.api.CommonApi;
import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.ServerStatusListener;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.SdkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CommonApiImpl implements CommonApi {
    /**
     * Read by pay and login as their gate. Only the SUCCESS branch of the init callback writes it,
     * and the code here never sets it back to false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private CommonApiImpl() {
    }

    public static CommonApiImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lazy holder idiom: the JVM runs this class's static initializer once, on the first
     * getInstance call, so exactly one instance is created.
     */
    private static class InstanceHolder {
        private static CommonApiImpl instance = new CommonApiImpl();
    }

    @Override
    public void initSdk(Application application, final String appId, final InitCallback callback) {
        Logger.log("MetaCommonApiImpl initMetaSdk", application, appId, callback);
        // These two registrations are undone in the failure branch of the init callback. The
        // reward, feature-switch and upgrade initializations below are not undone.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        ListenerRegistry.getInstance().register(ActivityHolder.getInstance());
        RewardManager.getInstance().init(application, appId);
        AppInitializer.init(application);
        FeatureSwitch.init(application);
        UpgradeManager.getInstance().init(application);
        // The callback is installed through init before start(appId) runs, so the result can only
        // arrive after both calls. It reaches the caller through onInitialized.
        InitManager.init(application.getPackageName(), appId, new InitCallback() {
            @Override
            public void onInitialized(EventResult eventResult) {
                Logger.log("MetaCommonApiImpl initMetaSdk", eventResult);
                // Only SUCCESS marks the SDK usable. Every other EventResult leaves initialized
                // false, so later pay and login calls fail with ERROR_INIT_FAIL.
                if (EventResult.SUCCESS == eventResult) {
                    initialized.set(true);
                } else {
                    application.unregisterActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
                    ListenerRegistry.getInstance().unregister(ActivityHolder.getInstance());
                }
                // A null caller callback is allowed; the result is then only logged.
                if (callback != null) {
                    callback.onInitialized(eventResult);
                }
            }
        });
        InitManager.start(appId);
    }

    @Override
    public void setPayOptions(boolean controlPadVisible, boolean controlLogout, String key) {
        // While FeatureSwitch is disabled the options are dropped, not stored for later.
        if (FeatureSwitch.isEnabled()) {
            PayManager.getInstance().setOptions(controlPadVisible, controlLogout, key);
        }
    }

    @Override
    public void pay(Activity activity, String cpOrderId, String productCode, int productCount, int roleLevel, PayCallback callback) {
        Logger.log("MetaCommonApiImpl pay", activity, cpOrderId, productCode, productCount, roleLevel, callback);
        // A one-shot maintenance check (keepPolling false) runs on every pay call, before the init
        // gate, so even a rejected payment triggers it.
        MaintainManager.getInstance().requestMaintainInfo(false);
        if (!initialized.get()) {
            if (callback != null) {
                callback.payResult(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        // The switch picks the flow: enabled uses PayManager, which is prepared with the activity
        // first, and disabled uses PayDispatcher.
        if (FeatureSwitch.isEnabled()) {
            PayManager.getInstance().prepare(activity);
            PayManager.getInstance().pay(activity, cpOrderId, productCode, productCount, roleLevel, callback);
        } else {
            PayDispatcher.getInstance().pay(activity, cpOrderId, productCode, productCount, roleLevel, callback);
        }
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        // The auto flag defaults to false. After login, the overlay and notice then attach
        // directly to this activity rather than through a lifecycle listener.
        login(activity, callback, false);
    }

    @Override
    public void login(Activity activity, LoginCallback callback, boolean auto) {
        Logger.log("MetaCommonApiImpl login", activity, callback, auto, initialized.get());
        if (!initialized.get()) {
            if (callback != null) {
                callback.loginFail(EventResult.ERROR_INIT_FAIL);
            }
            return;
        }
        // A null activity fails with ERROR_ACTIVITY_NULL. If the callback is also null, the call
        // does nothing.
        if (activity != null) {
            LoginManager.getInstance().start(activity, new LoginFlow(this, activity, callback, auto));
        } else if (callback != null) {
            callback.loginFail(EventResult.ERROR_ACTIVITY_NULL);
        }
    }

    @Override
    public void setServerStatusListener(ServerStatusListener serverStatusListener) {
        MaintainManager.getInstance().setServerStatusListener(serverStatusListener);
    }

    @Override
    public String getVersion() {
        return SdkInfo.getVersion();
    }

    @Override
    public void checkUpgrade(Activity activity) {
        UpgradeManager.getInstance().checkUpgrade(activity);
    }

    @Override
    public void setViewEnabled(Activity activity, int type, boolean enabled) {
        // Only type 4 is handled, toggling the overlay on the given activity. Every other type
        // value is ignored.
        if (type == 4) {
            if (enabled) {
                OverlayManager.getInstance().enable(activity);
            } else {
                OverlayManager.getInstance().disable(activity);
            }
        }
    }
}
