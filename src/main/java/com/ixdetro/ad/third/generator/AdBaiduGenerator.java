/*
 * Keeps up to three Baidu native ads for one app key and position and serves them in rotation.
 * init registers the app id and creates the BaiduNative object, whose listener merges each loaded
 * batch into the pool, then makes the first request. requestAd repeats the request, or runs init
 * if it has not succeeded. mAdIndex is shared by getAd and the merge, so merged ads land in the
 * slot getAd serves next.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.ArrayList;
import java.util.List;

public class AdBaiduGenerator {

    /**
     * Pool capacity, also used as the modulus that turns mAdIndex into a slot.
     */
    private final int sAdLength = 3;

    private static final String tag = AdBaiduGenerator.class.getSimpleName();
    private List<NativeResponse> mBaiduAdRes = new ArrayList<>();
    private String mAppkey;
    private String mPosid;
    /**
     * Incremented by each getAd call and never reset, even by clear.
     */
    private int mAdIndex = 0;
    private BaiduNative mBaidu;
    private RequestParameters mRequestParameters;


    public static AdBaiduGenerator getInstance(String appkey, String posid) {
        return new AdBaiduGenerator(appkey, posid);
    }

    private AdBaiduGenerator(String appkey, String posid) {
        mAppkey = appkey;
        mPosid = posid;
    }

    public void init(Context context) {
        LogUtil.i(tag, "appkey = " + mAppkey + " posid = " + mPosid);
        // With an empty key or position nothing is created, so every later requestAd call runs
        // init again.
        if (TextUtils.isEmpty(mAppkey) || TextUtils.isEmpty(mPosid)) {
            return;
        }
        BaiduNative.setAppSid(context, mAppkey);
        mBaidu = new BaiduNative(context, mPosid, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                LogUtil.e(tag, "onNativeFail reason:" + nativeErrorCode.name());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                mergeBaiduAds(list);
            }

            // end is the number of free slots. For example, 1 pooled and 4 loaded gives end 2: two
            // ads are appended, filling the pool, and the other two are left over. The loop then
            // writes both leftovers into slot mAdIndex % 3, since the index does not change inside
            // the loop. That slot ends up holding the last leftover.
            private void mergeBaiduAds(List<NativeResponse> list) {
                int end = sAdLength - mBaiduAdRes.size();
                LogUtil.i(tag, "end = " + end);
                if (end >= 0) {
                    if (end >= list.size()) {
                        mBaiduAdRes.addAll(list);
                        LogUtil.i(tag, "addall size = " + mBaiduAdRes.size());
                    } else {
                        List<NativeResponse> subList = list.subList(0, end);
                        mBaiduAdRes.addAll(subList);
                        LogUtil.i(tag, "subList size = " + subList.size());
                        List<NativeResponse> restList = list.subList(end, list.size());
                        LogUtil.i(tag, "restList size = " + restList.size());

                        for (int i = 0, j = 0; i < mBaiduAdRes.size() && j < restList.size(); i++, j++) {
                            int index = mAdIndex % sAdLength;
                            if (index < mBaiduAdRes.size()) {
                                mBaiduAdRes.set(index, restList.get(j));
                                LogUtil.i(tag, "mergeads set index = " + index + " restIndex = " + j);
                            }
                        }
                    }
                }
            }
        });

        mRequestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)//设置下载类广告的弹窗类型
                .build();
        mBaidu.makeRequest(mRequestParameters);
    }

    /**
     * Returns null on an empty pool without requesting more. For example, pool size 2 with
     * mAdIndex 5 gives slot 2, which is past the end, so slot 0 is served and mAdIndex becomes 6.
     */
    public NativeResponse getAd() {
        NativeResponse ad = null;
        if (mBaiduAdRes != null && !mBaiduAdRes.isEmpty()) {
            int index = mAdIndex % sAdLength;
            LogUtil.i(tag, "get ad index = " + index);
            if (index >= mBaiduAdRes.size()) {
                index = 0;
            }
            mAdIndex++;
            ad = mBaiduAdRes.get(index);
        }
        return ad;
    }

    public void clear() {
        if (mBaiduAdRes != null)
            mBaiduAdRes.clear();
    }

    /**
     * Later requests reuse the object created by init; before that, init makes the first request
     * itself.
     */
    public void requestAd(Context context) {
        if (mBaidu != null && mRequestParameters != null) {
            mBaidu.makeRequest();
        } else {
            init(context);
        }
    }
}
