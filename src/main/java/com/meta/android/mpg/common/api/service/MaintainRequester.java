/*
 * Builds the maintain-info URL from the app id stored at init and passes the caller's callback to
 * HttpRequester. HttpRequester parses the reply as MaintainBean and calls back on the main thread.
 */
package com.meta.android.mpg.common.api.service;

import android.net.Uri;

import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

public class MaintainRequester {
    static void requestMaintain(HttpCallback<MaintainBean> callback) {
        String url = "https://www.portal.example/apiserv/intermodal/v3/getMaintainInfo?appId=" + Uri.encode(InitManager.appId);
        HttpRequester.request(url, callback, MaintainBean.class);
    }
}
