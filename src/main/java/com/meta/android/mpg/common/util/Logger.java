/*
 * Writes its arguments at debug level under one tag, joined the way Arrays.toString joins them;
 * for example, log("a", 1) gives "[a, 1]".
 */
package com.meta.android.mpg.common.util;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    private static final String TAG = "MpgSdk";

    public static void log(Object... args) {
        Log.d(TAG, Arrays.toString(args));
    }
}
