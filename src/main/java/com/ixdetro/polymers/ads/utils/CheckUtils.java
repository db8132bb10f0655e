/*
 * Checks runtime permission grants for a context and reports whether any requested permission is
 * still denied.
 */
package com.ixdetro.polymers.ads.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class CheckUtils {
    /**
     * 判断多个权限是否需要申请
     */
    public static boolean lacksPermissions(Context mContexts, String[] permissions) {
        // Returns true at the first denied permission, and false for an empty array.
        for (String permission: permissions) {
            if (lacksPermission(mContexts, permission)) return true;
        }
        return false;
    }

    private static boolean lacksPermission(Context mContexts, String permission) {
        // A permission counts as lacking only when the check returns PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(mContexts, permission) == PermissionChecker.PERMISSION_DENIED;
    }
}
