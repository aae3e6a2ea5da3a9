/*
 * Stores the package name, app id and callback for initialisation, then asks the portal's init
 * endpoint whether this app id and package belong together. It reports SUCCESS or ERROR_INIT_FAIL
 * through the stored callback on the main thread. init must run before start, because start reads
 * packageName and callback. The static appId is also read later by the login, maintain, notice and
 * pay requests.
 */
package com.meta.android.mpg.common.api.service;

import android.net.Uri;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.InitCallback;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

class InitManager {
    static String packageName;
    static String appId;
    private static InitCallback callback;

    static void init(String packageName, String appId, InitCallback callback) {
        InitManager.packageName = packageName;
        InitManager.appId = appId;
        InitManager.callback = callback;
    }

    static void start(String appId) {
        // The appId parameter goes into the query, not the stored field. Both values are
        // URL-encoded, so an id containing "&" stays a single parameter.
        String url = "https://www.portal.example/apiserv/intermodal/v3/init?appId=" + Uri.encode(appId) + "&pkg=" + Uri.encode(packageName);
        HttpRequester.request(url, new HttpCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean response) {
                // Only return code 200 counts as success. A null body or any other code, including
                // Gson's default 0 for a missing field, gives ERROR_INIT_FAIL.
                callback.onInitialized(response != null && response.getReturn_code() == 200 ? EventResult.SUCCESS : EventResult.ERROR_INIT_FAIL);
            }

            @Override
            public void onFailure(String exceptionMsg) {
                callback.onInitialized(EventResult.ERROR_INIT_FAIL);
            }
        }, MaintainBean.class);
    }
}
