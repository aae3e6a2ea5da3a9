/*
 * Entry points a game calls on the SDK: initialise with an application and app id, log in by hand
 * or automatically, set pay options and pay, watch for server stops, check for upgrades and toggle
 * views. Results come back through the callback interfaces rather than as return values;
 * getVersion is the one exception.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;
import android.app.Application;

public interface CommonApi {
    void initSdk(Application application, String appId, InitCallback callback);

    void setPayOptions(boolean controlPadVisible, boolean controlLogout, String key);

    void pay(Activity activity, String cpOrderId, String productCode, int productCount, int roleLevel, PayCallback callback);

    void login(Activity activity, LoginCallback callback);

    void login(Activity activity, LoginCallback callback, boolean auto);

    void setServerStatusListener(ServerStatusListener serverStatusListener);

    String getVersion();

    void checkUpgrade(Activity activity);

    void setViewEnabled(Activity activity, int type, boolean enabled);
}
