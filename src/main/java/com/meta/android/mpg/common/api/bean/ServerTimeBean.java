/*
 * Reply carrying a return code and the server's time as a long.
 */
package com.meta.android.mpg.common.api.bean;

public class ServerTimeBean {
    private int return_code;
    private long data;

    public int getReturn_code() {
        return return_code;
    }

    public long getData() {
        return data;
    }
}
