/*
 * Outcomes passed to the init, login and pay callbacks: SUCCESS or one failure reason.
 */
package com.meta.android.mpg.common;

public enum EventResult {
    SUCCESS, ERROR_INIT_FAIL, ERROR_ACTIVITY_NULL, ERROR_LOGIN_FAIL, ERROR_PAY_FAIL
}
