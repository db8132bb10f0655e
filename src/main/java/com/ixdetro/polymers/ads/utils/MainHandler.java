/*
 * A singleton Handler bound to the main looper. The holder class delays creation until the first
 * getInstance, and JVM class initialisation makes that creation thread-safe.
 */
package com.ixdetro.polymers.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, shared by the ad layer.
 */
public class MainHandler extends Handler {

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static final MainHandler sInstance = new MainHandler();
    }
}
