package com.meta.android.mpg.common.api.bean;

import java.util.Map;

// Also the shape of the init, login, upgrade and pay replies.
public class MaintainBean {
    private int return_code;
    private Map<String, String> data;

    public int getReturn_code() {
        return return_code;
    }

    public Map<String, String> getData() {
        return data;
    }
}
