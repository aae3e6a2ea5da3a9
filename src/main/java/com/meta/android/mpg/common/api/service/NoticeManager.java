/*
 * Fetches the post-login notice and fills up to three rows (pack, voucher and activity) from items
 * of types 1, 2 and 3. Each shown item's count is recorded in RewardManager. If at least one row
 * is filled, the view appears through PopupManager and is dismissed 2000 ms later. The view fields
 * are shared by the singleton and rebound to the latest activity on each showNotice call.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.core.ResourceUtils;
import com.meta.android.mpg.common.api.bean.NoticeBean;
import com.meta.android.mpg.common.net.HttpCallback;

public final class NoticeManager {
    private View noticeView;

    private LinearLayout packLayout;
    private TextView packText;
    private LinearLayout voucherLayout;
    private TextView voucherText;
    private LinearLayout activityLayout;
    private TextView activityText;
    private Handler handler;

    private NoticeManager() {
    }

    private static class InstanceHolder {
        private static NoticeManager instance = new NoticeManager();
    }

    public static NoticeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The view is inflated once per activity and reused. Child lookups run again on each call,
     * against the given context's resources.
     */
    private void bindViews(Context activity) {
        if (noticeView == null || noticeView.getContext() != activity) {
            noticeView = ResourceUtils.inflateLayout(activity, "mpg_view_notice");
        }

        packLayout = noticeView.findViewById(ResourceUtils.getViewId(activity, "packLayout"));
        packText = noticeView.findViewById(ResourceUtils.getViewId(activity, "packTv"));
        voucherLayout = noticeView.findViewById(ResourceUtils.getViewId(activity, "voucherLayout"));
        voucherText = noticeView.findViewById(ResourceUtils.getViewId(activity, "voucherTv"));
        activityLayout = noticeView.findViewById(ResourceUtils.getViewId(activity, "activityLayout"));
        activityText = noticeView.findViewById(ResourceUtils.getViewId(activity, "activityTv"));
    }

    /**
     * Views are bound before the request starts, so the callback fills the views of this activity.
     * A later call with another activity rebinds the shared fields, and any reply still in flight
     * then writes to the new views.
     */
    void showNotice(final Activity activity) {
        bindViews(activity);
        NoticeRequester.requestNotice(new HttpCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean noticeBean) {
                TextView textView;
                boolean hasNotice = false;
                // A non-200 code, null data or an empty list leaves the views untouched and shows
                // nothing. Otherwise all three rows are hidden first, so rows from an earlier
                // showing do not linger.
                if (noticeBean != null && noticeBean.getReturn_code() == 200 && noticeBean.getData() != null && noticeBean.getData().size() > 0) {
                    packLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                    activityLayout.setVisibility(View.GONE);
                    // Items with a count of 0 or below, and items of any other type, are skipped.
                    // If a type appears twice, the later item overwrites the text and the
                    // RewardManager count.
                    for (NoticeBean.Item item : noticeBean.getData()) {
                        if (item.getType() == 1) {
                            if (item.getNum() <= 0) {
                                continue;
                            }
                            RewardManager.getInstance().setPackCount(item.getNum());
                            packLayout.setVisibility(View.VISIBLE);
                            textView = packText;
                        } else if (item.getType() == 2) {
                            if (item.getNum() <= 0) {
                                continue;
                            }
                            RewardManager.getInstance().setVoucherCount(item.getNum());
                            voucherLayout.setVisibility(View.VISIBLE);
                            textView = voucherText;
                        } else if (item.getType() == 3) {
                            if (item.getNum() <= 0) {
                                continue;
                            }
                            RewardManager.getInstance().setActivityCount(item.getNum());
                            activityLayout.setVisibility(View.VISIBLE);
                            textView = activityText;
                        } else {
                            continue;
                        }
                        textView.setText(item.getDescription());
                        hasNotice = true;
                    }
                    // The popup is shown only if at least one row was filled. A reply whose items
                    // are all skipped leaves the rows hidden and shows nothing.
                    if (hasNotice) {
                        handler = new Handler(Looper.getMainLooper());
                        PopupManager.getInstance().show(activity, noticeView, 4);
                        // Dismissal is scheduled right after showing, so the notice stays visible
                        // for about 2000 ms.
                        PopupManager.getInstance().dismissAfter(activity, noticeView, 2000);
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
            }
        });
    }

}
