/*
 * Adds views centred on an activity's decor view at a chosen elevation, and removes them either
 * now or after a delay. OverlayManager also uses remove to detach the overlay.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PopupManager {
    private PopupManager() {
    }

    public static PopupManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static PopupManager instance = new PopupManager();
    }

    public void show(Activity activity, View view, int level) {
        // Detaching first lets a view that was shown before, even on another activity, be shown
        // again. addView rejects a view that still has a parent.
        remove(view);
        // A higher level draws above lower-level siblings in the decor.
        view.setZ(level);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void dismissAfter(Activity activity, final View view, long delayMs) {
        // Runs on the view's main-thread queue. If the view was already detached by then, remove
        // does nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(view);
            }
        }, delayMs);
    }

    void remove(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
