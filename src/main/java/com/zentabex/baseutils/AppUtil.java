/*
 * Reads app and device facts and starts the system installer for an apk. The version and channel
 * lookups are delegated, and the rest use the platform directly.
 */
package com.zentabex.baseutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * App facts for this package; version and channel are shared with com.ixdetro.util.CtxUtil.
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        return com.ixdetro.util.CtxUtil.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return com.ixdetro.util.CtxUtil.getChannel(context);
    }

    /**
     * The device's language, e.g. "zh".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Returns an empty string, not null, when the configuration holds no locale.
        return locale == null ? "" : locale.getLanguage();
    }

    /**
     * Hands a downloaded apk to the system installer.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when context is not an Activity, because starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, a file: URI given to another app is rejected, so the apk is
            // shared through a FileProvider. Its authority is the package name plus .fileprovider,
            // and that provider must be declared in the manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N, a plain file: URI is accepted by the installer.
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
