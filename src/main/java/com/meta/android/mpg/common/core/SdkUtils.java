/*
 * Starts server-time polling the first time afterLogin runs. compareAndSet lets only one caller
 * win, and the flag is never reset, so later calls do nothing. The current activity passed on may
 * be null.
 */
package com.meta.android.mpg.common.core;

import com.meta.android.mpg.common.api.ActivityHolder;
import com.meta.android.mpg.common.api.service.MaintainManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkUtils {
    private static final AtomicBoolean polling = new AtomicBoolean(false);

    public static void afterLogin() {
        if (polling.compareAndSet(false, true)) {
            MaintainManager.getInstance().checkServerTime(ActivityHolder.getInstance().getCurrentActivity());
        }
    }
}
