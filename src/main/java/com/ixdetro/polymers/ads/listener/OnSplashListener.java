/*
 * Base splash callback that logs each event and leaves closeSplash to subclasses. A click on the
 * ad and onAllAdFailed both call closeSplash before logging, while display, single failures and
 * close events only log.
 */
package com.ixdetro.polymers.ads.listener;

import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;

public abstract class OnSplashListener implements ADSplashModel.SplashCallBack {

    /**
     * Like onAllAdFailed, this is not declared in SplashCallBack, so only code holding an
     * OnSplashListener can call it.
     */
    public void onAdWillLoad(@NonNull String sortStr) {
        LogUtils.i(sortStr + "--->onAdWillLoad:" + sortStr);
    }

    @Override
    public void onAdDisplay(@NonNull String sortStr) {
        LogUtils.i(sortStr + "--->onAdDisplay:" + sortStr);
    }

    @Override
    public void onAdClicked(@NonNull String sortStr) {
        closeSplash();
        LogUtils.i(sortStr + "--->onAdClicked:" + sortStr);
    }

    @Override
    public void onAdFailed(@NonNull String sortStr, int code, @NonNull String msg) {
        LogUtils.e(sortStr + "--->onAdFailed:" + sortStr + ",code:" + code + ",msg:" + msg);
    }

    @Override
    public void onAdClosed(@NonNull String sortStr) {
        LogUtils.i("splash listener--->onAdClosed:" + sortStr);
    }

    public void onAllAdFailed() {
        closeSplash();
        LogUtils.i("onAllAdFailed");
    }

    public abstract void closeSplash();
}
