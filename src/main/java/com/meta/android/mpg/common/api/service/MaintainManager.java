/*
 * Tracks server maintenance with two alternating polls driven by a main-looper Handler.
 * requestMaintainInfo asks for maintenance data. A 200 reply with data shows the maintenance
 * popup, calls MaintainService.handleServerStop and notifies the listener. Any other reply, when
 * keepPolling is set, schedules a server-time check one second later. checkServerTime retries
 * immediately on failure and, on the third failure, queues message 1100 fifteen minutes ahead.
 * Message 1100 runs checkServerTime or requestMaintainInfo(true) depending on delayedRetry. All
 * callbacks share currentActivity and the two failure counters.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meta.android.mpg.common.core.ResourceUtils;
import com.meta.android.mpg.common.api.ActivityHolder;
import com.meta.android.mpg.common.api.MaintainService;
import com.meta.android.mpg.common.api.ServerStatusListener;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.api.bean.ServerTimeBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.util.Logger;

import java.util.Map;

public final class MaintainManager {
    private View maintainView;
    private TextView maintainTitleView;
    private TextView maintainContentView;
    private Button maintainButton;
    private boolean enabled = false;
    private ServerStatusListener serverStatusListener;
    /**
     * Counts consecutive server-time failures. It is reset to 0 on success and whenever it reaches
     * 3.
     */
    private int retryCount = 0;
    /**
     * Counts consecutive failed maintenance requests. It is reset on a maintenance reply or after
     * the fourth attempt fails.
     */
    private int failCount = 0;
    private Handler handler;
    /**
     * Selects what message 1100 does: true means a server-time check, false means a maintenance
     * poll. It is set after a non-maintenance reply and cleared when maintenance requests run out
     * of retries.
     */
    private boolean delayedRetry = false;
    /**
     * The activity used for popups and MaintainService calls. checkServerTime, requestMaintainInfo
     * and showMaintain each overwrite it, so the most recent call decides where the next popup
     * appears.
     */
    private Activity currentActivity;

    private MaintainManager() {
        // Message 1100 triggers the next server-time or maintenance poll.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1100:
                        // The flag is read when the message is handled, not when it is queued, so
                        // a change made in between decides the path.
                        if (delayedRetry) {
                            checkServerTime(currentActivity);
                        } else {
                            requestMaintainInfo(true);
                        }
                        break;
                }
            }
        };
    }

    public static MaintainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MaintainManager INSTANCE = new MaintainManager();
    }

    /**
     * The layout is inflated per activity and then reused. The child views and the click listener
     * are looked up and bound again on every call, using the resources of the given activity.
     */
    private void bindViews(Activity activity) {
        if (maintainView == null || maintainView.getContext() != activity) {
            maintainView = ResourceUtils.inflateLayout(activity, "mpg_view_maintain");
        }

        maintainTitleView = maintainView.findViewById(ResourceUtils.getViewId(activity, "maintainTitleTv"));
        maintainContentView = maintainView.findViewById(ResourceUtils.getViewId(activity, "maintainContentTv"));
        maintainButton = maintainView.findViewById(ResourceUtils.getViewId(activity, "maintainBtn"));
        maintainContentView.setMovementMethod(LinkMovementMethod.getInstance());

        // A new listener replaces the previous one on each bind. serverStatusListener is read at
        // click time, so a listener set after the popup is shown still receives the confirmation.
        maintainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverStatusListener != null) {
                    serverStatusListener.onConfirmServerStop();
                }
            }
        });
    }

    public ServerStatusListener getServerStatusListener() {
        return serverStatusListener;
    }

    public void checkServerTime(Activity activity) {
        this.currentActivity = activity;
        // The activity tracked by ActivityHolder takes precedence. The argument is only a fallback
        // for when no current activity is known.
        if (ActivityHolder.getInstance().getCurrentActivity() != null) {
            this.currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        }
        ServerTimeRequest.requestServerTime(new HttpCallback<ServerTimeBean>() {
            @Override
            public void onSuccess(ServerTimeBean response) {
                // Only a non-null reply with return_code 200 counts as success. Any other code is
                // retried exactly like a transport failure. On success, any pending 1100 message
                // is removed, and no further poll is scheduled from this class on that path.
                if (response != null && response.getReturn_code() == 200) {
                    retryCount = 0;
                    handler.removeMessages(1100);
                    MaintainService.handleServerTime(currentActivity, response.getData());
                } else {
                    scheduleRetry();
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                Logger.log("getServerTime fail ", exceptionMsg);
                scheduleRetry();
            }
        });
    }

    // After three consecutive failures, wait 15 minutes before polling again.
    private void scheduleRetry() {
        // Example: failures one and two each call checkServerTime again at once. The third raises
        // the count to 3, resets it to 0 and queues a single 1100 message.
        retryCount++;
        if (retryCount >= 3) {
            retryCount = 0;
            // Any already queued 1100 message is dropped first, so at most one delayed poll is
            // pending.
            handler.removeMessages(1100);
            // 15 * 60 * 1000 = 900000 ms, well inside int range.
            handler.sendEmptyMessageDelayed(1100, 15 * 60 * 1000);
        } else {
            checkServerTime(currentActivity);
        }
    }

    public void showMaintain(Activity activity, Map<String, String> map) {
        this.currentActivity = activity;
        bindViews(activity);
        // The title and content are read from the data map by key. The content is rendered as
        // HTML, and the link movement method set in bindViews makes its links clickable.
        maintainTitleView.setText(map.get("title"));
        maintainContentView.setText(Html.fromHtml(map.get("content")));
        PopupManager.getInstance().show(activity, maintainView, 10);
    }

    public void setServerStatusListener(ServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    /**
     * When keepPolling is false, nothing further is scheduled after a non-maintenance reply or
     * after giving up on failures.
     */
    public void requestMaintainInfo(final boolean keepPolling) {
        // Same fallback as in checkServerTime: ActivityHolder's current activity wins when it is
        // non-null.
        if (ActivityHolder.getInstance().getCurrentActivity() != null) {
            this.currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        }
        MaintainRequester.requestMaintain(new HttpCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean maintainBean) {
                // A reply counts as maintenance only with code 200 and a non-null data map. The
                // popup is shown first, then MaintainService is told the server stopped, and the
                // listener is notified last.
                if (maintainBean != null && maintainBean.getReturn_code() == 200 && maintainBean.getData() != null) {
                    failCount = 0;
                    showMaintain(currentActivity, maintainBean.getData());
                    MaintainService.handleServerStop(currentActivity);
                    if (serverStatusListener != null) {
                        serverStatusListener.onReceiveServerStop();
                    }
                } else if (keepPolling) {
                    // After one second, delayedRetry becomes true, so every later 1100 message
                    // from scheduleRetry runs a server-time check rather than a maintenance poll.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayedRetry = true;
                            checkServerTime(currentActivity);
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                Logger.log("maintainType fail", exceptionMsg);
                // Failures retry immediately until failCount reaches 3. That means four requests
                // in total (counts 0, 1, 2, 3) before it resets and, if keepPolling, falls back to
                // the server-time check after 1 s with delayedRetry cleared.
                if (failCount >= 3) {
                    delayedRetry = false;
                    failCount = 0;
                    if (keepPolling) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkServerTime(currentActivity);
                            }
                        }, 1000L);
                    }
                } else {
                    failCount++;
                    // The retry goes through the HTTP callback, not a loop, and keeps the same
                    // keepPolling value.
                    requestMaintainInfo(keepPolling);
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
