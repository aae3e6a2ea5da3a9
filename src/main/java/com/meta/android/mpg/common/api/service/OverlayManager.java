/*
 * Keeps one floating overlay view on the current activity's window, plus an enabled flag that
 * stops attach from adding it. When another activity's decor is passed in, it inflates a fresh
 * view for that activity. enable sets the flag and attaches at once. disable clears the flag and
 * detaches the current view but keeps the reference, which is how callers test whether the overlay
 * is still shown.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meta.android.mpg.common.core.ResourceUtils;

public final class OverlayManager {
    View overlayView;
    private boolean enabled = true;

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static OverlayManager instance = new OverlayManager();
    }

    public void attach(Activity activity) {
        if (!enabled) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Rebuilds only when no view exists yet or the view sits in another activity's decor. A
        // repeat call for the same activity does nothing.
        if (overlayView == null || overlayView.getParent() != decorView) {
            if (overlayView != null) {
                // Detaches the old view first, since it belongs to the previous activity and is
                // then dropped.
                PopupManager.getInstance().remove(overlayView);
            }
            // Inflated with the new activity as context. The layout params passed next place it at
            // the start edge, vertically centred.
            overlayView = ResourceUtils.inflateLayout(activity, "mpg_view_overlay");
            decorView.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void enable(Activity activity) {
        enabled = true;
        attach(activity);
    }

    public void disable(Activity activity) {
        // Clearing the flag first means any attach from now on returns early, until enable is
        // called.
        enabled = false;
        if (overlayView != null) {
            PopupManager.getInstance().remove(overlayView);
        }
    }
}
