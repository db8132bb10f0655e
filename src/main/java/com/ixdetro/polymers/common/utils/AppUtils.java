/*
 * Forwards version and channel to CtxUtil, and reads the device language from the current
 * resources' configuration.
 */
package com.ixdetro.polymers.common.utils;

import android.content.Context;

import com.ixdetro.util.CtxUtil;

import java.util.Locale;

/**
 * App facts the config request and the update check send or compare; version and channel are
 * shared with com.ixdetro.util.CtxUtil.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        return CtxUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return CtxUtil.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return CtxUtil.getChannel(context);
    }

    /**
     * The device's language, e.g. "zh".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null locale gives "" rather than throwing.
        return locale == null ? "" : locale.getLanguage();
    }
}
