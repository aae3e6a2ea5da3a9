/*
 * Bridges server events to the managers: a server time triggers a maintain-info request, and a
 * server stop disables the overlay on the given activity.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;

import com.meta.android.mpg.common.api.service.MaintainManager;
import com.meta.android.mpg.common.api.service.OverlayManager;

public class MaintainService {
    public static void handleServerTime(Activity activity, long serverTime) {
        MaintainManager.getInstance().requestMaintainInfo(true);
    }

    public static void handleServerStop(Activity activity) {
        OverlayManager.getInstance().disable(activity);
    }
}
