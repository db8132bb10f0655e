/*
 * Keeps a singleton rotation of native ad records loaded from the GDT native SDK and hands them
 * out one at a time. init requests a batch, and the load callback merges the records into one
 * shared list. Every consumer then takes the next record through getRef, which advances a shared
 * position counter. loadAd and loadSmallAd wrap the record in a full or compact view placed in the
 * caller's container, while loadAdStream returns only the data wrapper. Nothing is ready until
 * init's load has delivered records, and express ads are not served here.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.bean.GdtNativeInfo;
import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯
 */

public class ProxyGdtNative implements INativeProxy {
    /**
     * This is both the batch size requested from the SDK and the cap the merge aims for, and
     * positions are taken modulo this value.
     */
    private static final int LENGTH = 10;
    private static final String tag = ProxyGdtNative.class.getSimpleName();
    private static ProxyGdtNative instance = new ProxyGdtNative();
    /**
     * Running count of handed-out ads; getRef turns it into a list index, and the merge uses it to
     * pick the slot to overwrite.
     */
    private int mAdPos;
    private List<NativeADDataRef> mRefList = new ArrayList<>();

    private ProxyGdtNative() {

    }

    public static ProxyGdtNative get() {
        return instance;
    }

    @Override
    public void init(final JConf conf) {
        // The app id and the placement id both come from the "gdt" entry of the config's platform
        // maps.
        NativeAD mNativeAd = new NativeAD(JUtils.getApp().getApplicationContext(),
                (String) conf.getPlatformAppData().get("gdt"),
                (String) conf.getPlatformSubData().get("gdt"),
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        mergeGdtAds(list);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        JLog.w(tag, "onNoAD," + adError.getErrorMsg());
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                        JLog.w(tag, "onADStatusChanged:" + nativeADDataRef.getTitle());
                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        if (nativeADDataRef != null) {
                            // A record that reported an error is still appended to the rotation.
                            mRefList.add(nativeADDataRef);
                        }
                        JLog.w(tag, "onADError," + adError.getErrorMsg());
                    }
                });
        // The auto-download policy lets download ads start without asking the user, and any other
        // policy keeps the SDK's default confirmation.
        if (JAdConf.getDownloadPolicy() == JDownloadPolicy.POLICY_AUTO_DOWNLOAD) {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        } else {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        mNativeAd.loadAD(LENGTH);
    }

    /**
     * 添加到集合中
     */
    private void mergeGdtAds(List<NativeADDataRef> refs) {
        //剩余能填充的数量
        int end = LENGTH - mRefList.size();
        JLog.w("size:" + mRefList.size() + ",end:" + end);
        // The middle branch compares the free room with the stored count, not the incoming count.
        // For example, with 2 stored and 5 arriving, end is 8, so all 5 are appended.
        if (end <= 0) {
            JLog.i(tag, "mergeGdtAds end < 0 return");
        } else if (end >= mRefList.size()) {
            //没有多余的，直接填满
            mRefList.addAll(refs);
            JLog.i(tag, "mergeGdtAds end >= size addAll:" + refs.size());
        } else {
            try {
                // With 7 stored and 5 arriving, end is 3, and 3 is below 7. So 3 records are
                // appended to reach ten, and the other 2 form restList.
                List<NativeADDataRef> subList = refs.subList(0, end);
                JLog.i(tag, "mergeGdtAds sublist 0~" + end);
                mRefList.addAll(subList);
                List<NativeADDataRef> restList = refs.subList(end, refs.size());
                // pos does not change inside the loop, so each leftover overwrites the same slot
                // and the last one stays. With mAdPos 12 and 2 leftovers, slot 2 ends up holding
                // the second leftover.
                for (int i = 0, j = 0; i < mRefList.size() && j < restList.size(); i++, j++) {
                    int pos = mAdPos % LENGTH;
                    if (pos > mRefList.size()) {
                        continue;
                    }
                    mRefList.set(pos, restList.get(j));
                }
            } catch (Exception e) {
                JLog.e(tag, e.getMessage());
            }
        }
    }

    /**
     * Returns the record at mAdPos % LENGTH, falling back to index 0 when that slot is past the
     * end of a partly filled list, then advances mAdPos. For example, with 4 stored and mAdPos 6,
     * it returns index 0 and leaves mAdPos at 7. It returns null only when the list is empty.
     */
    @Nullable
    private NativeADDataRef getRef() {
        if (mRefList.isEmpty()) {
            return null;
        }
        int adPos = (mAdPos % LENGTH);
        if (adPos >= mRefList.size()) {
            adPos = 0;
        }
        mAdPos++;
        return mRefList.get(adPos);
    }

    @Override
    public void loadAd(@NonNull ViewGroup parent) {
        // Each call uses up one rotation step, so repeated calls cycle through the stored ads.
        NativeADDataRef ref = getRef();
        if (ref == null) {
            return;
        }

        NativeAdView nativeAdView = new NativeAdView(parent.getContext());
        nativeAdView.setNativeInfo(new GdtNativeInfo(ref, parent));


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is detached from any earlier container, then the caller's container is cleared
        // and the view added at full width and wrapped height.
        ViewGroup nativeParent = (ViewGroup) nativeAdView.getParent();
        if (nativeParent != null) {
            nativeParent.removeAllViewsInLayout();
        }
        parent.removeAllViewsInLayout();
        parent.addView(nativeAdView, params);
    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup parent) {
        NativeADDataRef ref = getRef();
        if (ref == null) {
            return;
        }

        // Same flow as loadAd, but with the compact SmallNativeView.
        SmallNativeView nativeAdView = new SmallNativeView(parent.getContext());
        nativeAdView.setNativeInfo(new GdtNativeInfo(ref, parent));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup nativeParent = (ViewGroup) nativeAdView.getParent();
        if (nativeParent != null) {
            nativeParent.removeAllViewsInLayout();
        }
        parent.removeAllViewsInLayout();
        parent.addView(nativeAdView, params);
    }

    /**
     * Express ads are not served by this proxy, so the call does nothing.
     */
    @Override
    public void loadExpress(@NonNull ViewGroup adParent, int width, int height) {

    }

    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup loadAdParent) {
        NativeADDataRef ref = getRef();
        if (ref == null) {
            return null;
        }
        // The record is wrapped with its container, and building the view is left to the caller.
        return new GdtNativeInfo(ref, loadAdParent);
    }

    @Override
    public boolean isNativeAdReady() {
        // Readiness is tested through getRef, so each check also advances the rotation by one.
        return getRef() != null;
    }

    @Override
    public boolean isNativeExpressReady() {
        return false;
    }


}
