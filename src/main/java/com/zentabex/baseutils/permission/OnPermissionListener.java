package com.zentabex.baseutils.permission;

import android.support.annotation.NonNull;

/**
 * Request Permission Listener.
 */
public interface OnPermissionListener {
    /**
     * Permission Granted.
     *
     * @param permission Request permission.
     */
    void permissionGranted(@NonNull String[] permission);

    /**
     * Permission Denied.
     *
     * @param permission Request permission.
     */
    void permissionDenied(@NonNull String[] permission);
}
