/*
 * Static logging layer over android.util.Log with a global on/off switch and default tag, set
 * either by init or through Builder.create. Each level has one variant that uses the default tag
 * and one that takes a tag. A null message logs an error line instead of throwing. A null or empty
 * tag falls back to the default.
 */
package com.ixdetro.polymers.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    private static boolean logSwitch = true; // 日志总开关，只需要设置一次，默认为开
    private static String TAG = "logger";// 默认tag

    /**
     * Overwrites both global settings at once; the last call to init or create wins.
     */
    public static void init(boolean isLogSwitch, @NonNull String tag) {
        logSwitch = isLogSwitch;
        TAG = tag;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * The Builder defaults are switch on and tag "TAG", not "logger", so create() without setTag
     * still replaces the global tag.
     */
    public static class Builder {
        private boolean logSwitch = true;
        private String tag = "TAG";

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return Builder.this;
        }

        /**
         * Stored as given; create copies it into the global TAG unchanged.
         */
        public Builder setTag(@Nullable String tag) {
            this.tag = tag;
            return Builder.this;
        }

        /**
         * Applies both values to the static fields, replacing whatever init set.
         */
        public void create() {
            LogUtils.logSwitch = logSwitch;
            LogUtils.TAG = tag;
        }
    }

    /**
     * Runs only after logSwitch is checked, because of the short-circuit in each caller, so a
     * disabled logger never reports null messages either.
     */
    private static boolean checkMsgNotNull(@Nullable Object msg) {
        boolean isNotNull = true;
        if (msg == null) {
            isNotNull = false;
            Log.e(TAG, "log msg is null");
        }
        return isNotNull;
    }

    private static boolean checkMsgNotNull(@Nullable String tag, @Nullable Object msg) {
        boolean isNotNull = true;
        if (msg == null) {
            isNotNull = false;
            Log.e(getTag(tag), "log msg is null");
        }
        return isNotNull;
    }

    /**
     * For example, getTag("") returns "logger" until init or create changes TAG.
     */
    private static String getTag(@Nullable String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    /**
     * msg.toString() is reached only after the null check passes, so a null message never throws
     * here.
     */
    public static void i(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg))
            Log.i(TAG, msg.toString());
    }

    public static void i(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg))
            Log.i(getTag(tag), msg.toString());
    }

    public static void d(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg))
            Log.d(TAG, msg.toString());
    }

    public static void d(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg))
            Log.d(getTag(tag), msg.toString());
    }

    public static void w(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg))
            Log.w(TAG, msg.toString());
    }

    public static void w(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg))
            Log.w(getTag(tag), msg.toString());
    }

    public static void e(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg))
            Log.e(TAG, msg.toString());
    }

    public static void e(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg))
            Log.e(getTag(tag), msg.toString());
    }

}
