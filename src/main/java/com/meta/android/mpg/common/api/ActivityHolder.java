/*
 * Lazily created singleton that remembers the latest activity handed to onActivity. It holds that
 * activity through a weak reference, so a finished activity can still be garbage-collected. Each
 * call replaces the previous reference.
 */
package com.meta.android.mpg.common.api;

import android.app.Activity;

import com.meta.android.mpg.common.core.ActivityLifecycleManager;

import java.lang.ref.WeakReference;

public final class ActivityHolder implements ActivityLifecycleManager.ActivityListener {
    /**
     * Starts empty. getCurrentActivity therefore returns null until the first onActivity call, and
     * again once the activity has been collected.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ActivityHolder instance = new ActivityHolder();
    }

    @Override
    public void onActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
