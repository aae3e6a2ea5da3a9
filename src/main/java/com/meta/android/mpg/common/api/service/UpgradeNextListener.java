/*
 * NextCallback that logs, then calls onLogin on the LoginFlow it was built with, so a step ending
 * in next() carries on at login.
 */
package com.meta.android.mpg.common.api.service;

import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.util.Logger;

class UpgradeNextListener implements NextCallback {

    final LoginFlow loginFlow;

    UpgradeNextListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public void next() {
        Logger.log("MetaCommonApiImpl callUpgrade next");
        loginFlow.onLogin();
    }
}
