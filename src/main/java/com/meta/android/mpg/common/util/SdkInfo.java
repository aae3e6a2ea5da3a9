/*
 * Reports the SDK version as a fixed string.
 */
package com.meta.android.mpg.common.util;

public class SdkInfo {
    // The pom's <version>.
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
