/*
 * Told the uid and token of a successful login, or why it failed.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface LoginCallback {
    void loginSuccess(String uid, String token);

    void loginFail(EventResult eventResult);
}
