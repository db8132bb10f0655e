/*
 * Checks and requests Android runtime permissions, reporting the outcome to an optional
 * OnPermissionListener. Every request overload ends in the four-argument request, with showTip
 * false unless given. Permissions that are already granted are reported at once, and on releases
 * before Android M a missing permission is reported as denied. Otherwise the listener is parked in
 * a static map under a timestamp key, and PermissionActivity is started with the permissions, the
 * key and showTip; fetchListener hands that listener back and drops it from the map.
 */
package com.zentabex.baseutils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;

import java.util.HashMap;

/**
 * Request Permission.
 */
public class PermissionUtil {

    /**
     * Holds listeners between starting PermissionActivity and fetching them; a null listener is
     * stored as well.
     */
    private static HashMap<String, OnPermissionListener> listenerMap = new HashMap<>();

    public static void request(@NonNull Context context, @NonNull String permission) {
        request(context, new String[]{permission}, null);
    }

    public static void request(@NonNull Context context, @NonNull String... permissions) {
        request(context, permissions, null);
    }

    public static void request(@NonNull Context context, @NonNull String permission, @Nullable OnPermissionListener listener) {
        request(context, new String[]{permission}, listener);
    }

    public static void request(@NonNull Context context, @NonNull String[] permissions, @Nullable OnPermissionListener listener) {
        request(context, permissions, false, listener);
    }

    public static void request(@NonNull Context context, @NonNull String permission, boolean showTip, @Nullable OnPermissionListener listener) {
        request(context, new String[]{permission}, showTip, listener);
    }

    public static void request(@NonNull Context context, @NonNull String[] permissions, boolean showTip, @Nullable OnPermissionListener listener) {
        if (hasPermission(context, permissions)) {
            if (listener != null) {
                listener.permissionGranted(permissions);
            }
            return;
        }
        // Before M, permissions are granted at install time, so any still missing cannot be
        // requested at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.permissionDenied(permissions);
            }
            return;
        }

        String key = String.valueOf(System.currentTimeMillis());
        listenerMap.put(key, listener);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        intent.putExtra("showTip", showTip);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static OnPermissionListener fetchListener(String key) {
        // Removing means each key yields its listener once; a second fetch, or an unknown key,
        // gives null.
        return listenerMap.remove(key);
    }

    public static void toPermissionSettings(@NonNull Context context) {
        ToSettingUtil.start(context, false);
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        // An empty array counts as not granted, here and in isGranted; otherwise a single missing
        // permission is enough for false.
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            int result = PermissionChecker.checkSelfPermission(context, permission);
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(@NonNull int... grantResult) {
        if (grantResult.length == 0) {
            return false;
        }
        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
