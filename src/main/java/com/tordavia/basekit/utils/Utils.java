/*
 * Stores the Application in a static field; getApp returns null until init has run.
 */
package com.tordavia.basekit.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that take none (BaseKit.Builder.build calls init).
 */
public class Utils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getApp() {
        return sApplication;
    }
}
