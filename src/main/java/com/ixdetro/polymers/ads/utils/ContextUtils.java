/*
 * Keeps the application context rather than the one passed in, so the static field never holds an
 * Activity. getContext throws until init has run.
 */
package com.ixdetro.polymers.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Holds the application context the ad layer reads everywhere; ADTool sets it once.
 */
public class ContextUtils {

    private static Context sContext;

    public static void init(@NonNull Context context) {
        sContext = context.getApplicationContext();
    }

    @NonNull
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("ADTool is not initialised");
        }
        return sContext;
    }
}
