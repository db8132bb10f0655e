/*
 * A splash loader for the "self" platform. It fails at once on the calling thread, reporting code
 * -1 under its own platform name.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.models.ADSplashModel;

/**
 * Splash of self-served ads; with no self-ad source every load fails, so the next platform is
 * tried.
 */
public class ADSplashModelOfSelf extends ADSplashModel {

    @Override
    protected void loadSplash(SplashCallBack callBack) {
        callBack.onAdFailed(getPlatform(), -1, "no self splash ad");
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "self";
    }
}
