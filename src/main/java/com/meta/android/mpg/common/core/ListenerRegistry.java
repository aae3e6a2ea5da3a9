/*
 * Global list of activity listeners that ActivityLifecycleManager calls on every resume, unlike
 * its one-shot listeners keyed by class name.
 */
package com.meta.android.mpg.common.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    /**
     * Copy-on-write, so listeners can register or unregister while a resume is iterating. The loop
     * sees the list as it was when it began, without a ConcurrentModificationException.
     */
    private final List<ActivityLifecycleManager.ActivityListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static ListenerRegistry instance = new ListenerRegistry();
    }

    public void register(ActivityLifecycleManager.ActivityListener listener) {
        // Duplicates are kept, so registering twice means two calls per resume; unregister removes
        // only one occurrence.
        listeners.add(listener);
    }

    public void unregister(ActivityLifecycleManager.ActivityListener listener) {
        listeners.remove(listener);
    }

    List<ActivityLifecycleManager.ActivityListener> getListeners() {
        return listeners;
    }
}
