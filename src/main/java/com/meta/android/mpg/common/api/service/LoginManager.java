/*
 * Chooses which login step runs next: a pending upgrade wins, then a token from an earlier
 * successful login means relogin, otherwise a fresh login.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;

public final class LoginManager {
    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static LoginManager instance = new LoginManager();
    }

    interface LoginListener {
        void onLogin();

        void onUpgrade();

        void onRelogin();
    }

    /**
     * Reads state only and calls the listener synchronously. As long as UpgradeManager's upgrade
     * stays set, every login is routed to onUpgrade.
     */
    void start(Activity activity, LoginListener listener) {
        if (UpgradeManager.getInstance().upgrade != null) {
            listener.onUpgrade();
        } else if (LoginService.getInstance().token != null) {
            listener.onRelogin();
        } else {
            listener.onLogin();
        }
    }
}
