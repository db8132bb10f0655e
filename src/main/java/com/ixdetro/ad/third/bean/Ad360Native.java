/*
 * Pairs one ak-SDK native ad with two flags: whether a pool has handed it out, and whether its
 * impression was reported.
 */
package com.ixdetro.ad.third.bean;

import com.ak.android.engine.nav.NativeAd;

public class Ad360Native {

    public NativeAd mImvNativeAd;
    public boolean mIsGet;
    public boolean mIsShow;

    public Ad360Native(NativeAd res) {
        mImvNativeAd = res;
    }

    public Ad360Native(NativeAd res, boolean isShow) {
        mImvNativeAd = res;
        mIsShow = isShow;
    }
}
