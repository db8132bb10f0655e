/*
 * Wraps android.util.Log so that every call is dropped while the shared switch is off, and a null
 * message is reported as an error line instead of throwing. The switch and the default tag are
 * process-wide static state, set either by init or by Builder.create, and every later call reads
 * them. Overloads that take a tag fall back to the default tag when it is null or empty.
 */
package com.ixdetro.polymers.common.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static boolean logSwitch = true;
    private static String TAG = "logger";

    public static void init(boolean logSwitch, @NonNull String tag) {
        LogUtils.logSwitch = logSwitch;
        LogUtils.TAG = tag;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Logs the problem under the default tag and returns false, so callers skip the toString call
     * that would fail on null.
     */
    private static boolean checkMsgNotNull(@Nullable Object msg) {
        if (msg == null) {
            Log.e(TAG, "log msg is null");
            return false;
        }
        return true;
    }

    private static boolean checkMsgNotNull(@Nullable String tag, @Nullable Object msg) {
        if (msg == null) {
            Log.e(getTag(tag), "log msg is null");
            return false;
        }
        return true;
    }


    private static String getTag(@Nullable String tag) {

        if (TextUtils.isEmpty(tag)) return TAG;

        return tag;
    }

    public static void i(@Nullable Object msg) {
        // The switch is tested first, so with logging off a null message is not reported either.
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


    /**
     * Collects settings and applies them only on create; its tag default is "TAG", so calling
     * create without setTag replaces the "logger" default.
     */
    public static class Builder {

        private boolean logSwitch = true;
        private String tag = "TAG";

        public Builder() {
        }

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Builder setTag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        public void create() {
            LogUtils.logSwitch = logSwitch;
            LogUtils.TAG = tag;
        }

    }

}
