/*
 * Acts as the listener handed to LoginManager and carries the activity, the caller's callback and
 * the auto flag through the login. LoginManager picks one of three paths: plain login, upgrade or
 * relogin. The login and relogin paths pass this object to their next-step listeners, which read
 * its fields once LoginService finishes.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;

import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.util.Logger;

class LoginFlow implements LoginManager.LoginListener {
    final Activity activity;
    final LoginCallback callback;
    /**
     * Holds the auto argument of login. When true, the next-step listeners defer the overlay and
     * notice to a lifecycle listener keyed by the activity's class name.
     */
    final boolean useActivityListener;

    LoginFlow(CommonApiImpl commonApi, Activity activity, LoginCallback loginCallback, boolean useActivityListener) {
        this.activity = activity;
        this.callback = loginCallback;
        this.useActivityListener = useActivityListener;
    }

    @Override
    public void onLogin() {
        Logger.log("MetaCommonApiImpl callLogin", activity);
        LoginService.getInstance().login(activity, callback,new LoginNextListener(this));
    }

    @Override
    public void onUpgrade() {
        Logger.log("MetaCommonApiImpl callUpgrade", activity);
        UpgradeManager.getInstance().startUpgrade(activity, new UpgradeNextListener(this));
    }

    @Override
    public void onRelogin() {
        Logger.log("MetaCommonApiImpl callRelogin", activity);
        LoginService.getInstance().relogin(activity, callback, new ReloginNextListener(this));
    }
}
