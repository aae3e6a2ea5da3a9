/*
 * Requests the notice list for the app id stored at init and the uid from the last successful
 * login. The reply is parsed as NoticeBean and handed to the caller's callback on the main thread.
 */
package com.meta.android.mpg.common.api.service;

import android.net.Uri;

import com.meta.android.mpg.common.api.bean.NoticeBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

public class NoticeRequester {
    static void requestNotice(HttpCallback<NoticeBean> callback) {
        String url = "https://www.portal.example/apiserv/intermodal/v3/getNotice?appId=" + Uri.encode(InitManager.appId)
                + "&uid=" + Uri.encode(LoginService.getInstance().uid);
        HttpRequester.request(url, callback, NoticeBean.class);
    }
}
