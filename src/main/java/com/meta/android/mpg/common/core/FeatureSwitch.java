/*
 * Reads the boolean manifest meta-data mpg_feature_switch into a static flag. Each init re-reads
 * it. The flag is false before init, when the meta-data is absent, or when the lookup fails.
 */
package com.meta.android.mpg.common.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FeatureSwitch {
    private static boolean enabled = false;

    public static void init(Application application) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getBoolean returns false for a missing key, so only an explicit true turns
            // the switch on.
            enabled = metaData != null && metaData.getBoolean("mpg_feature_switch");
        } catch (PackageManager.NameNotFoundException e) {
            enabled = false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
