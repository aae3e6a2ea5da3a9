/*
 * Receives the outcome of a single pay request.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface PayCallback {
    void payResult(EventResult eventResult);
}
