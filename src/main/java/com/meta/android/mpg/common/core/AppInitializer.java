/*
 * Caches the device's ANDROID_ID secure setting at init so getDeviceId can supply it to the
 * device-id login. The value is null until init runs.
 */
package com.meta.android.mpg.common.core;

import android.app.Application;
import android.provider.Settings;

public class AppInitializer {
    private static String deviceId;

    public static void init(Application application) {
        deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
