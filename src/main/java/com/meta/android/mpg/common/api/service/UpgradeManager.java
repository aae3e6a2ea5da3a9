/*
 * Asks the portal whether a build newer than the installed version code exists for this package,
 * keeps the answer in upgrade, and can show a dialog offering it. The check made at init only
 * stores the answer. checkUpgrade, given an activity, shows the dialog as soon as an upgrade is
 * found. startUpgrade takes a NextCallback: cancel continues the caller's flow, while OK opens the
 * download link and does not continue.
 */
package com.meta.android.mpg.common.api.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meta.android.mpg.common.api.NextCallback;
import com.meta.android.mpg.common.api.bean.MaintainBean;
import com.meta.android.mpg.common.net.HttpCallback;
import com.meta.android.mpg.common.net.HttpRequester;
import com.meta.android.mpg.common.util.Logger;

import java.util.Map;

public final class UpgradeManager {
    private String packageName;
    /**
     * Stays 0 if the package lookup at init fails; the check is then still sent, with
     * versionCode=0.
     */
    private int versionCode;
    // A newer version ("message", "url"), or null.
    Map<String, String> upgrade;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static UpgradeManager instance = new UpgradeManager();
    }

    public void init(Application application) {
        packageName = application.getPackageName();
        try {
            versionCode = application.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("UpgradeManager init", e);
        }
        // No activity here, so a found upgrade is only stored, for LoginManager to act on later.
        request(null);
    }

    public void checkUpgrade(Activity activity) {
        request(activity);
    }

    private void request(final Activity activity) {
        String url = "https://www.portal.example/apiserv/intermodal/v3/checkUpgrade?pkg=" + Uri.encode(packageName) + "&versionCode=" + versionCode;
        HttpRequester.request(url, new HttpCallback<MaintainBean>() {
            @Override
            public void onSuccess(MaintainBean response) {
                // A 200 reply replaces the stored map; its data may be null, meaning no upgrade.
                // Any other code, or a null body, clears it.
                upgrade = response != null && response.getReturn_code() == 200 ? response.getData() : null;
                // Shown only for calls coming from checkUpgrade. No NextCallback is passed here,
                // so cancel just closes the dialog.
                if (upgrade != null && activity != null) {
                    startUpgrade(activity, null);
                }
            }

            // A failed check keeps the previous upgrade value.
            @Override
            public void onFailure(String exceptionMsg) {
            }
        }, MaintainBean.class);
    }

    /**
     * Needs upgrade to be non-null. The URL is read once, when the dialog is built, so a later
     * check that replaces upgrade does not change where OK leads.
     */
    void startUpgrade(final Activity activity, final NextCallback next) {
        final String url = upgrade.get("url");
        new AlertDialog.Builder(activity)
                .setMessage(upgrade.get("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the link to whichever app handles ACTION_VIEW for it. next is not
                        // called, so the caller's flow stops here.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is the only button that lets the caller's flow continue.
                        if (next != null) {
                            next.next();
                        }
                    }
                })
                .show();
    }
}
