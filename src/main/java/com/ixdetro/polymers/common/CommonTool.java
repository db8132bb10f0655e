/*
 * Shows a rating prompt and an app update prompt, and starts the remote config fetch. The instance
 * from getInstance is used only for init and for setting the download manager. The prompts
 * themselves are static methods. RateConfig, UpdateConfig and the DownloadManager are each created
 * on first use and then shared by every later call. showRate shows its dialog only when timing,
 * enablement, remaining count and the rated flag all allow it. showUpdate compares the installed
 * version code with the configured one before showing the download dialog.
 */
package com.ixdetro.polymers.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.ixdetro.polymers.common.download.DefaultDownloadManager;
import com.ixdetro.polymers.common.download.DownloadManager;
import com.ixdetro.polymers.common.listener.OnRateListener;
import com.ixdetro.polymers.common.listener.OnUpdateListener;
import com.ixdetro.polymers.common.model.RateConfig;
import com.ixdetro.polymers.common.model.UpdateConfig;
import com.ixdetro.polymers.common.utils.AppUtils;
import com.ixdetro.polymers.common.view.DownlandDialog;

import java.util.Date;

public class CommonTool {
    private static CommonTool commonTool;

    /**
     * Shared across all calls and contexts once created, so the first context passed in is the one
     * each config object is built from.
     */
    private static UpdateConfig updateConfig;
    private static RateConfig rateConfig;
    /**
     * Holds the manager from setDownloadManager. If it is still null, the first two-argument
     * showUpdate call fills it with a DefaultDownloadManager.
     */
    private static DownloadManager downloadManager;

    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static CommonTool getInstance() {
        if (commonTool == null) {
            commonTool = new CommonTool();
        }
        return commonTool;
    }

    /**
     * Sends the config request with the default parameters and no listener. The result ends up in
     * ConfigMapLoader's static response map and its stored copy.
     */
    public void init(@NonNull Context context) {
        new ConfigMapLoader(context).request();
    }

    public CommonTool setDownloadManager(@NonNull DownloadManager downloadManager) {
        // The field is static, so the manager set here is the one every later showUpdate(context,
        // listener) call uses.
        this.downloadManager = downloadManager;
        return this;
    }



    public static void showRate(@NonNull Context context) {
        showRate(context,null);
    }

    public static void showRate(@NonNull Context context, @Nullable final OnRateListener listener) {
        final RateConfig rateConfig = getRateConfig(context);
        long now = new Date().getTime();
        // All four must hold: the interval since the last showing has passed, prompting is
        // enabled, showings remain, and the user has not rated yet. Example: trigger 1000, space
        // 500 and now 1600 give 1500 < 1600, so with enable true, limit 3 and not rated, the
        // dialog appears and the limit drops to 2.
        if (rateConfig.getTriggerTime() + rateConfig.getSpaceTime() < now
                && rateConfig.isEnable()
                && rateConfig.getLimitTime() > 0
                && !rateConfig.isRated()) {
            // AppCompatActivity is tested first because it is also an Activity. It gets the
            // support-library dialog and other activities get the framework dialog. A context that
            // is neither shows nothing but still reaches the trigger and limit updates below.
            if (context instanceof AppCompatActivity){
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle(rateConfig.getTitleMessage())
                        .setNegativeButton(rateConfig.getCancelMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener!=null){
                                            // Cancel only reports dismissal and leaves rated
                                            // false, so the prompt can come back once the interval
                                            // passes and showings remain.
                                            listener.rateDismiss();
                                        }
                                    }
                                })
                        .setPositiveButton(rateConfig.getConfirmMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent localIntent = new Intent(Intent.ACTION_VIEW);
                                            // Opens the app-store details page for this app's
                                            // package.
                                            localIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                            context.startActivity(localIntent);
                                            // Marked rated only when startActivity did not throw,
                                            // so a failed launch leaves the prompt eligible again.
                                            rateConfig.setRated(context, true);
                                        } catch (Exception localException) {
                                            localException.printStackTrace();
                                        }
                                        finally {
                                            // The finally block reports dismissal whether or not
                                            // the store opened.
                                            if (listener!=null){
                                                listener.rateDismiss();
                                            }
                                        }
                                    }
                                }).show();
            }else if (context instanceof Activity){
                // Same flow as the support-library branch, built with the framework dialog.
                new android.app.AlertDialog.Builder(context)
                        .setTitle(rateConfig.getTitleMessage())
                        .setNegativeButton(rateConfig.getCancelMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (listener!=null){
                                            listener.rateDismiss();
                                        }
                                    }
                                })
                        .setPositiveButton(rateConfig.getConfirmMessage(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent localIntent = new Intent(Intent.ACTION_VIEW);
                                            localIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                            context.startActivity(localIntent);
                                            rateConfig.setRated(context, true);
                                        } catch (Exception localException) {
                                            localException.printStackTrace();
                                        }
                                        finally {
                                            if (listener!=null){
                                                listener.rateDismiss();
                                            }
                                        }
                                    }
                                }).show();
            }
            // Runs right after show(), before the user answers, so every showing starts a new
            // interval and uses up one showing.
            rateConfig.setTriggerTime(now);
            rateConfig.setLimitTime(rateConfig.getLimitTime() - 1);
        }else{
            // When nothing is shown the listener still gets rateDismiss, so a caller can continue
            // the same way as after a dialog.
            if (listener!=null){
                listener.rateDismiss();
            }
        }
    }

    public static void showUpdate(@NonNull Context context) {
        showUpdate(context, null);
    }

    public static void showUpdate(@NonNull Context context,@Nullable final OnUpdateListener listener) {
        // The default manager created here is stored in the static field and reused by later
        // calls.
        if (downloadManager==null) {
            downloadManager = new DefaultDownloadManager();
        }
        showUpdate(context, downloadManager, listener);
    }

    public static void showUpdate(@NonNull Context context, @NonNull DownloadManager downloadManager,@Nullable final OnUpdateListener listener) {
        UpdateConfig updateConfig = getUpdateConfig(context);
        int versionCode = AppUtils.getVersionCode(context);
        // Example: installed 5 against configured 7 shows the download dialog, while installed 7
        // against 7 calls onFinish(7, 7). The listener is not passed to the dialog, so it receives
        // nothing when the dialog is shown.
        if (versionCode < updateConfig.getUpdateVersionCode()) {
            new DownlandDialog(context, updateConfig, downloadManager).show();
        } else {
            if (listener!=null){
                listener.onFinish(versionCode, updateConfig.getUpdateVersionCode());
            }
        }
    }

    private static RateConfig getRateConfig(Context context) {
        // Built once from the first context given and then reused, so later contexts are not used.
        if (rateConfig == null) {
            rateConfig = new RateConfig(context);
        }
        return rateConfig;
    }

    private static UpdateConfig getUpdateConfig(Context context) {
        if (updateConfig==null){
            updateConfig = new UpdateConfig(context);
        }
        return updateConfig;
    }

}
