/*
 * Fetches server time from a fixed endpoint through HttpRequester, parsing the reply into a
 * ServerTimeBean for the callback.
 */
package com.meta.android.mpg.common.api.service;

import com.meta.android.mpg.common.api.bean.ServerTimeBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

public class ServerTimeRequest {
    /**
     * Package-private; MaintainManager.checkServerTime handles both success and failure.
     */
    static void requestServerTime(HttpCallback<ServerTimeBean> callback ) {
        String url = "https://www.portal.example/apiserv/intermodal/v3/getServerTime";
        HttpRequester.request(url, callback, ServerTimeBean.class);
    }
}
