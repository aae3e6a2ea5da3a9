/*
 * Receives either the parsed reply or an error message for a request.
 */
package com.meta.android.mpg.common.net;

public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(String exceptionMsg);
}
