/*
 * Looks up layout and id resources by name in the context's package at run time, rather than
 * through compiled R constants.
 */
package com.meta.android.mpg.common.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceUtils {
    public static View inflateLayout(Context context, String name) {
        // getIdentifier returns 0 when no resource has that name. Inflating with a null root drops
        // the layout root's own params, so callers supply their own.
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return LayoutInflater.from(context).inflate(id, null);
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
