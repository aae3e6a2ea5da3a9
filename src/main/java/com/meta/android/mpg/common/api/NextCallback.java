/*
 * Lets one step of a flow hand control to the next.
 */
package com.meta.android.mpg.common.api;

public interface NextCallback {
    void next();
}
