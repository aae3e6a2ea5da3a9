/*
 * Holds the pay options a caller sets and applies them. prepare shows or hides the overlay
 * according to controlPadVisible, and pay forwards orders to PayDispatcher with the stored key.
 * The options stay until the next setOptions call.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;

import com.meta.android.mpg.common.api.PayCallback;

public final class PayManager {
    private boolean controlPadVisible;
    private boolean controlLogout;
    private String key;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static PayManager instance = new PayManager();
    }

    /**
     * key may be null, which keeps the key parameter out of later pay requests.
     */
    public void setOptions(boolean controlPadVisible, boolean controlLogout, String key) {
        this.controlPadVisible = controlPadVisible;
        this.controlLogout = controlLogout;
        this.key = key;
    }

    public void prepare(Activity activity) {
        if (controlPadVisible) {
            OverlayManager.getInstance().enable(activity);
        } else {
            OverlayManager.getInstance().disable(activity);
        }
    }

    /**
     * Unlike PayDispatcher.pay, this path passes the key, so a key stored by setOptions reaches
     * the server.
     */
    public void pay(Activity activity, String cpOrderId, String productCode, int productCount, int roleLevel, PayCallback callback) {
        PayDispatcher.getInstance().request(cpOrderId, productCode, productCount, roleLevel, key, callback);
    }
}
