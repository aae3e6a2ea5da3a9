/*
 * Passes each activity resume on to listeners and ignores all other lifecycle events. On a resume
 * it first calls every listener in ListenerRegistry. It then calls a one-shot listener keyed by
 * the resumed activity's class name and removes it, so that listener fires on the next resume of
 * that class only.
 */
package com.meta.android.mpg.common.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * A ConcurrentHashMap, so puts from one thread and removes during resume on another do not
     * corrupt it.
     */
    private final Map<String, ActivityListener> listeners = new ConcurrentHashMap<>();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ActivityLifecycleManager instance = new ActivityLifecycleManager();
    }

    public interface ActivityListener {
        void onActivity(Activity activity);
    }

    /**
     * A second add for the same class name replaces the earlier listener, which then never runs.
     */
    public void addListener(String className, ActivityListener listener) {
        listeners.put(className, listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Registry listeners run on every resume, and before the one-shot listener.
        for (ActivityListener listener : ListenerRegistry.getInstance().getListeners()) {
            listener.onActivity(activity);
        }
        // remove, not get, makes the listener one-shot. Later resumes of that class call nothing
        // until addListener is called again.
        ActivityListener listener = listeners.remove(activity.getClass().getName());
        if (listener != null) {
            listener.onActivity(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
