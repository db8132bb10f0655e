/*
 * Builds an intent for the system's app details page of this package and starts it.
 */
package com.zentabex.baseutils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * Opens the system page where the user changes the app's permissions.
 */
public class ToSettingUtil {

    /**
     * With newTask the page opens in its own task.
     */
    public static void start(@NonNull Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context cannot start an activity without a new task, so the flag is added
        // in that case even when newTask is false.
        if (newTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
