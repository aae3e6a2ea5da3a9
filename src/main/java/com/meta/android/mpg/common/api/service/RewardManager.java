/*
 * Singleton holding the application and app id given at init, plus three counts set from outside.
 * The counts are package-visible fields with public setters; each starts at 0 and keeps the last
 * value set.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Application;

public final class RewardManager {
    private Application application;
    private String appId;
    int packCount;
    int voucherCount;
    int activityCount;

    private RewardManager() {
    }

    public static RewardManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static RewardManager instance = new RewardManager();
    }

    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }
}
