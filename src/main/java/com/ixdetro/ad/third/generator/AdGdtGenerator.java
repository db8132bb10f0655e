/*
 * Keeps up to three GDT native ads for one app key and position and serves them in rotation
 * through getAd. initGdt creates the NativeAD object, whose listener merges each loaded batch into
 * mNativeAds. init then asks for three ads. Load errors and empty results are only logged, with no
 * retry. mAdIndex is shared by getAd and the merge, so leftover ads overwrite the slot that getAd
 * serves next.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class AdGdtGenerator {

    private static final String tag = AdGdtGenerator.class.getSimpleName();
    /**
     * Pool capacity, the ad count asked for by init, and the modulus for mAdIndex.
     */
    private static final int sAdLength = 3;
    private List<NativeADDataRef> mNativeAds = new ArrayList<>();
    private NativeAD mGdtNativeAd;
    /**
     * Incremented by each getAd call and never reset; clear leaves it as is.
     */
    private int mAdIndex = 0;
    private String mAppkey, mPosid;


    private AdGdtGenerator(String mAppkey, String mPosid) {
        this.mAppkey = mAppkey;
        this.mPosid = mPosid;
    }

    public static AdGdtGenerator getInstance(String appkey, String posid) {
        return new AdGdtGenerator(appkey, posid);
    }

    /**
     * Creates the NativeAD object without loading anything; with an empty key or position it stays
     * null.
     */
    private void initGdt(Context context) {
        LogUtil.i(tag, "appkey = " + mAppkey + " posid = " + mPosid);
        if (TextUtils.isEmpty(mAppkey) || TextUtils.isEmpty(mPosid)) {
            return;
        }
        mGdtNativeAd = new NativeAD(context, mAppkey, mPosid, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                mergeGdtAds(list);
                LogUtil.i(tag, "size = " + mNativeAds.size());
            }

            // end is the number of free slots. For example, 2 pooled and 3 loaded gives end 1: one
            // ad is appended to fill the pool, and two are left over. Both leftovers are written
            // in turn to slot mAdIndex % 3, so that slot keeps the last one.
            private void mergeGdtAds(List<NativeADDataRef> list) {
                int end = sAdLength - mNativeAds.size();
                LogUtil.i(tag, "end = " + end);
                if (end >= 0) {
                    if (end >= list.size()) {
                        mNativeAds.addAll(list);
                        LogUtil.i(tag, "add all size = " + mNativeAds.size());
                    } else {
                        List<NativeADDataRef> subList = list.subList(0, end);
                        mNativeAds.addAll(subList);
                        LogUtil.i(tag, "subList size = " + subList.size());
                        List<NativeADDataRef> restList = list.subList(end, list.size());
                        LogUtil.i(tag, "restList size = " + restList.size());
                        for (int i = 0, j = 0; i < mNativeAds.size() && j < restList.size(); i++, j++) {
                            int index = mAdIndex % sAdLength;
                            if (index < mNativeAds.size()) {
                                mNativeAds.set(index, restList.get(j));
                                LogUtil.i(tag, "set index = " + index + " restIndex = " + j);
                            }
                        }
                    }
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                LogUtil.i(tag, "onGDTNativeAdDataSetChanged ref = " + nativeADDataRef);
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, int errorCode) {
                LogUtil.e(tag, "initGDTNativeAd", "onADError load failed:::" + errorCode);
            }

            @Override
            public void onNoAD(int binval) {
                LogUtil.e(tag, "initGDTNativeAd", "GDTNativeAd load failed:::" + binval);
            }
        });
    }

    /**
     * Requests only if the NativeAD object was created, so empty keys leave the pool empty.
     */
    public void init(Context context) {
        initGdt(context);
        if (mGdtNativeAd != null) {
            requestAd(context, sAdLength);
        }
    }

    /**
     * A count of zero or less is ignored. Before initialisation the count is dropped and init asks
     * for three ads; for example, requestAd(context, 5) then loads 3.
     */
    public void requestAd(Context context, int count) {
        if (count <= 0) {
            return;
        }
        if (mGdtNativeAd == null) {
            init(context);
        } else {
            mGdtNativeAd.loadAD(count);
        }
    }

    /**
     * Returns null on an empty pool. A slot past the end of a short pool falls back to 0; for
     * example, size 1 with mAdIndex 4 gives slot 1, so slot 0 is served.
     */
    public NativeADDataRef getAd() {
        NativeADDataRef ad = null;
        if (mNativeAds != null && !mNativeAds.isEmpty()) {
            int index = mAdIndex % sAdLength;
            LogUtil.i(tag, "mergeGdtAds get gdt ad index = " + index);
            if (index >= mNativeAds.size()) {
                index = 0;
            }
            mAdIndex++;
            ad = mNativeAds.get(index);
        }
        return ad;
    }

    /**
     * Only the pool is emptied; later loads refill it through the same listener.
     */
    public void clear() {
        if (mNativeAds != null) {
            mNativeAds.clear();
        }
    }
}
