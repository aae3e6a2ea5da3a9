/*
 * Logs a user in through the portal's login endpoint, either with the device id or by presenting
 * the token from an earlier success. The returned uid and token are kept in the singleton for
 * later requests. Both paths share request. Its success branch stores uid and token, informs the
 * optional LoginCallback, then runs the NextCallback. A refusal or transport failure reports
 * ERROR_LOGIN_FAIL and does not run next.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.net.Uri;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.LoginCallback;
import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.core.AppInitializer;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;

public final class LoginService {
    private static final String URL = "https://www.portal.example/apiserv/intermodal/v3/login?appId=";
    /**
     * Read by the notice and pay requests. It is null until a login succeeds, and a later failed
     * login leaves it unchanged.
     */
    String uid;
    /**
     * A non-null token makes LoginManager pick relogin instead of a device-id login.
     */
    String token;

    private LoginService() {
    }

    public static LoginService getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static LoginService instance = new LoginService();
    }

    void login(Activity activity, LoginCallback callback, NextCallback next) {
        // The device id is whatever AppInitializer cached at its init, or null before that.
        request(URL + Uri.encode(InitManager.appId) + "&deviceId=" + Uri.encode(AppInitializer.getDeviceId()), callback, next);
    }

    void relogin(Activity activity, LoginCallback callback, NextCallback next) {
        request(URL + Uri.encode(InitManager.appId) + "&token=" + Uri.encode(token), callback, next);
    }

    private void request(String url, final LoginCallback callback, final NextCallback next) {
        HttpRequester.request(url, new HttpCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean response) {
                // data can be present yet lack "uid" or "token"; Map.get then stores null for that
                // field.
                if (response != null && response.getReturn_code() == 200 && response.getData() != null) {
                    uid = response.getData().get("uid");
                    token = response.getData().get("token");
                    if (callback != null) {
                        callback.loginSuccess(uid, token);
                    }
                    // Unlike callback, next is required. It runs after the caller has already seen
                    // uid and token.
                    next.next();
                } else {
                    // Reuses the failure path, so a reply with a code other than 200, or with no
                    // data, looks to the caller just like a network error.
                    onFailure("login refused");
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                if (callback != null) {
                    callback.loginFail(EventResult.ERROR_LOGIN_FAIL);
                }
            }
        }, MaintainBean.class);
    }
}
