/*
 * Called with the outcome of initialising the SDK.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

public interface InitCallback {
    void onInitialized(EventResult eventResult);
}
