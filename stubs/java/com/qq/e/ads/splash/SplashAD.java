// Stand-in for the GDT ad SDK (not served by any registry). The ad service has no splash ads
// here, so a splash request answers "no ad" on the main thread, as the SDK does when it has none.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /**
     * Uses only the listener; the real one shows its ad in container.
     */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no splash ad"));
            }
        });
    }
}
