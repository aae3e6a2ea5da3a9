/*
 * Sends a pay request to the portal with the app id, the logged-in uid and the order details. The
 * reply becomes one PayCallback result on the main thread. The public pay sends no key, while
 * PayManager passes its stored key into request; both paths share the same reply handling.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.net.Uri;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

public final class PayDispatcher {
    private PayDispatcher() {
    }

    public static PayDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static PayDispatcher instance = new PayDispatcher();
    }

    public void pay(Activity activity, String cpOrderId, String productCode, int productCount, int roleLevel, PayCallback callback) {
        // A null key leaves the key parameter out of the URL entirely.
        request(cpOrderId, productCode, productCount, roleLevel, null, callback);
    }

    void request(String cpOrderId, String productCode, int productCount, int roleLevel, String key, final PayCallback callback) {
        // Strings are URL-encoded and the two ints appended as decimals. For example, count 2,
        // level 10 and key "k" end with "&productCount=2&roleLevel=10&key=k".
        String url = "https://www.portal.example/apiserv/intermodal/v3/pay?appId=" + Uri.encode(InitManager.appId)
                + "&uid=" + Uri.encode(LoginService.getInstance().uid) + "&cpOrderId=" + Uri.encode(cpOrderId)
                + "&productCode=" + Uri.encode(productCode) + "&productCount=" + productCount + "&roleLevel=" + roleLevel
                + (key == null ? "" : "&key=" + Uri.encode(key));
        HttpRequester.request(url, new HttpCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean response) {
                // Success needs return code 200, a data map and a "paid" entry equal to exactly
                // "true". "TRUE", a missing entry, or a 200 reply without data all give
                // ERROR_PAY_FAIL.
                boolean paid = response != null && response.getReturn_code() == 200 && response.getData() != null
                        && "true".equals(response.getData().get("paid"));
                report(paid ? EventResult.SUCCESS : EventResult.ERROR_PAY_FAIL);
            }

            @Override
            public void onFailure(String exceptionMsg) {
                report(EventResult.ERROR_PAY_FAIL);
            }

            // With a null callback the request still runs, and its result is dropped.
            private void report(EventResult eventResult) {
                if (callback != null) {
                    callback.payResult(eventResult);
                }
            }
        }, MaintainBean.class);
    }
}
