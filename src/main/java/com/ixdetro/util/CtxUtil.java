/*
 * Reads app facts for this package from the PackageManager and never throws when the package is
 * missing. The channel comes from the application's meta-data under UMENG_CHANNEL, and the version
 * name and code come from its PackageInfo. Each has an empty or zero fallback.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App facts: the channel from the manifest's application meta-data, and the version from the
 * PackageManager.
 */
public class CtxUtil {

    /**
     * The meta-data key the channel is read from.
     */
    private static final String UMENG_CHANNEL = "UMENG_CHANNEL";

    /**
     * The release channel; the app has one channel value, the Umeng one.
     */
    public static String getChannel(Context context) {
        return getUmengChannel(context);
    }

    /**
     * Returns "" when the meta-data is absent.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which is treated as no channel.
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(UMENG_CHANNEL);
            // toString covers numeric values; meta-data written as 123 comes back as an Integer
            // and yields "123".
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" when the package is not found.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns 0 when the package is not found.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 doubles as the not-found value, so callers cannot tell it apart from a real code of 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 requests only the basic info, which already includes versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
