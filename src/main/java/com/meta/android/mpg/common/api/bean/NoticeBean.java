/*
 * Reply shape for the notice list: a return code and a list of items, each with a type, a count
 * and a text. Gson fills fields by name, so missing ones stay 0 or null.
 */
package com.meta.android.mpg.common.api.bean;

import java.util.List;

public class NoticeBean {
    private int return_code;
    private List<Item> data;

    public int getReturn_code() {
        return return_code;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private int type;
        private int num;
        private String description;

        public int getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public String getDescription() {
            return description;
        }
    }
}
