/*
 * Pools ak/360 native ads for one position id. Loader callbacks append each loaded batch to
 * mAdPoolGet. getAd moves ads from there into mAdPoolShow, where they are handed out again later.
 * A loader must exist, created by init or request360Ad, before any load happens. Failed loads
 * retry up to twice, and a success restores that count. Ads in the show pool are reused once each
 * until resetAdPollShowIsGet clears their mIsGet flags.
 */
package com.ixdetro.ad.third.generator;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdetro.ad.third.bean.Ad360Native;
import com.ixdetro.util.LogUtil;
import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.NativeAdLoader;
import com.ak.android.shell.AKAD;

import java.util.ArrayList;
import java.util.List;

public class Ad360Generator {

    private static final String tag = Ad360Generator.class.getSimpleName();

    /**
     * Fresh ads waiting to be handed out for the first time.
     */
    private List<Ad360Native> mAdPoolGet = new ArrayList<>();
    /**
     * Ads already handed out with isShow true, kept for reuse.
     */
    private List<Ad360Native> mAdPoolShow = new ArrayList<>();
    private int maxSize = 5;
    private String mPosid;
    private NativeAdLoader mvNativeLoader;
    /**
     * Retries left after a failed load; onAdLoadSuccess resets it to 2.
     */
    private int mRetryTimes = 2;

    /**
     * Returns a new generator on every call, so callers must keep the instance to share its pools.
     */
    public static Ad360Generator getInstance(String posid) {
        return new Ad360Generator(posid);
    }

    private Ad360Generator(String posid) {
        this.mPosid = posid;
    }

    /**
     * Returns false without touching the SDK when the position id is empty. Otherwise it returns
     * whether a loader was created. The listener captures the activity so that retries can call
     * request360Ad.
     */
    private boolean init360(final Activity activity) {

        LogUtil.i(tag, "mPosid = " + mPosid);
        if (TextUtils.isEmpty(mPosid)) {
            return false;
        }
        AKAD.initSdk(activity, false, false);
        mvNativeLoader = AKAD.getNativeAdLoader(activity, mPosid, new NativeAdLoaderListener() {
            @Override
            public void onAdLoadSuccess(ArrayList<NativeAd> arrayList) {
                LogUtil.i(tag, "onAdLoadSuccess size = " + arrayList.size());
                mRetryTimes = 2;
                // If the pool already holds maxSize or more, only up to maxSize of the batch is
                // appended. For example, 5 pooled and 8 loaded gives 10. Otherwise the whole batch
                // is appended.
                if (mAdPoolGet.size() >= maxSize) {
                    int length = maxSize > arrayList.size() ? arrayList.size() : maxSize;
                    for (int i = 0; i < length; i++) {
                        mAdPoolGet.add(new Ad360Native(arrayList.get(i)));
                    }
                } else {
                    for (NativeAd mvNativeAd : arrayList) {
                        mAdPoolGet.add(new Ad360Native(mvNativeAd));
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUtil.i(tag, "onNativeAdLoadFailed mRetryTimes = " + mRetryTimes);
                if (mRetryTimes > 0) {
                    mRetryTimes--;
                    request360Ad(activity);
                }
            }

        });

        LogUtil.i(tag, "mvNativeLoader == " + mvNativeLoader);
        return mvNativeLoader != null;
    }


    /**
     * A load starts only if the loader was created and isRequestAd is true.
     */
    public void init(Activity activity, boolean isRequestAd) {
        init360(activity);
        if (mvNativeLoader != null && isRequestAd) {
            request360Ad(activity);
        }
    }

    public void init(Activity activity) {
        init(activity, true);
    }

    /**
     * With no loader this only creates one and does not load, so a second call is needed to fetch
     * ads.
     */
    public void request360Ad(Activity activity) {
        if (mvNativeLoader == null) {
            init360(activity);
        } else {
            LogUtil.i(tag, "request360Ad mPosid = " + mPosid);
            mvNativeLoader.loadAds();
        }
    }

    /**
     * Unlike request360Ad, this never creates the loader; it does nothing until init has run.
     */
    private void requestAd() {
        if (mvNativeLoader != null) {
            LogUtil.i(tag, "request ad mPosid = " + mPosid);
            mvNativeLoader.loadAds();
        }
    }

    /**
     * Order matters. First, when isShow is set, the first show-pool ad not yet handed out is
     * reused. Next, a show pool at exactly maxSize rotates its oldest ad to the end and returns
     * it; for example, five reused ads return the first ad, which moves to the end. Otherwise the
     * head of the get pool is taken. Failing all of these, null is returned after a load request.
     */
    public Ad360Native getAd(boolean isShow) {
        Ad360Native iad = null;

        if (mAdPoolShow != null && !mAdPoolShow.isEmpty() && isShow) {
            LogUtil.i(tag, "mAdPoolShow = " + mAdPoolShow + ", mAdPoolShow.size = " + mAdPoolShow.size());
            for (Ad360Native ad : mAdPoolShow) {
                if (!ad.mIsGet) {
                    iad = ad;
                    iad.mIsGet = true;
                    LogUtil.i(tag, "ad360Native from mAdPoolShow get, index = " + mAdPoolShow.indexOf(iad));
                    return iad;
                }
            }
        }

        if (mAdPoolShow != null && mAdPoolShow.size() == maxSize && isShow) {
            LogUtil.i(tag, "ad360Native from mAdPoolShow max");
            iad = mAdPoolShow.get(0);
            mAdPoolShow.remove(iad);
            mAdPoolShow.add(iad);
        } else if (mAdPoolGet != null && !mAdPoolGet.isEmpty()) {
            iad = mAdPoolGet.get(0);
            iad.mIsGet = true;
            mAdPoolGet.remove(iad);
            // With isShow false the ad leaves both pools and is no longer tracked here.
            if (isShow) {
                mAdPoolShow.add(iad);
            }
            LogUtil.i(tag, "get ad mAdPoolGet, mAdPoolGet size = " + mAdPoolGet.size() + "mAdPoolShow size = " + mAdPoolShow.size());
            // Refills as soon as the last fresh ad is taken rather than waiting for an
            // empty-handed call.
            if (mAdPoolGet.isEmpty()) {
                requestAd();
            }
        } else {
            LogUtil.i(tag, "get ad null， request ad");
            requestAd();
        }
        return iad;
    }

    /**
     * Makes every shown ad eligible for the first branch of getAd again.
     */
    public void resetAdPollShowIsGet() {
        LogUtil.i(tag, "resetAdPollShowIsGet");
        if (mAdPoolShow != null && !mAdPoolShow.isEmpty()) {
            for (Ad360Native ad : mAdPoolShow) {
                ad.mIsGet = false;
            }
        }
    }

    /**
     * Looks the ad up by equals; an ad not in the show pool is ignored.
     */
    public void removeShowAdFromPool(Ad360Native ad) {
        LogUtil.i(tag, "removeShowAdFromPool");
        if (mAdPoolShow != null && !mAdPoolShow.isEmpty()) {
            int index = mAdPoolShow.indexOf(ad);
            LogUtil.i(tag, "mAdPoolShow size = " + mAdPoolShow.size() + ", remove index = " + index);
            if (index < 0 || index >= mAdPoolShow.size()) {
                return;
            }
            mAdPoolShow.remove(index);
        }
    }

    /**
     * Only the fresh pool is emptied; shown ads stay available for reuse.
     */
    public void clear() {
        if (mAdPoolGet != null) {
            mAdPoolGet.clear();
        }
    }
}
