/*
 * Runs the same rotation scheme for GDT express ad views, which the SDK delivers already built;
 * this class renders them and places them in a container. init requests ten views at full width
 * and automatic height, and the load callback merges them into a static list. loadExpress takes
 * the next view by a static position counter, renders it and moves it into the caller's container
 * at the requested size. The list and the counter are static, so every caller shares them. Only
 * loadExpress and isNativeExpressReady do work; the other entry points do nothing or return null
 * or false.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.bean.NativeInfo;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.config.JDownloadPolicy;
import com.ixdetro.adsdk.proxy.INativeProxy;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯
 */

public class ProxyGdtNativeExpress implements INativeProxy {
    /**
     * This is the requested batch size, the intended list cap and the modulus for rotation
     * positions.
     */
    private static final int LENGTH = 10;
    /**
     * Count of views handed out by loadExpress; it also chooses the slot that leftover views
     * overwrite during a merge.
     */
    private static int mAdPos;
    private static final String tag = ProxyGdtNativeExpress.class.getSimpleName();
    /**
     * View objects are reused across calls, so the same view is shown again once the rotation
     * wraps.
     */
    private static List<NativeExpressADView> mExpressADList = new ArrayList<>();
    private static ProxyGdtNativeExpress instance = new ProxyGdtNativeExpress();

    private ProxyGdtNativeExpress() {

    }

    public static ProxyGdtNativeExpress get() {
        return instance;
    }

    /**
     * 添加到集合中
     */
    private static void mergeGdtAds(@NonNull List<NativeExpressADView> refs) {
        //剩余能填充的数量
        int end = LENGTH - mExpressADList.size();
        JLog.w("size:" + mExpressADList.size() + ",end:" + end);
        // Here the middle branch compares the free room with the incoming count. With 4 stored and
        // 5 arriving, end is 6, so all 5 are appended, giving 9.
        if (end <= 0) {
            JLog.i(tag, "mergeGdtAds end < 0 return");
        } else if (end >= refs.size()) {
            //没有多余的，直接填满
            mExpressADList.addAll(refs);
            JLog.i(tag, "mergeGdtAds end >= size addAll:" + refs.size());
        } else {
            try {
                // When more views arrive than fit, the first end views top the list up to ten and
                // the rest go to restList. For example, 7 stored and 5 arriving appends 3 and
                // leaves 2.
                List<NativeExpressADView> subList = refs.subList(0, end);
                JLog.i(tag, "mergeGdtAds sublist 0~" + end);
                mExpressADList.addAll(subList);
                List<NativeExpressADView> restList = refs.subList(end, refs.size());
                // The target slot stays mAdPos % LENGTH for the whole loop, so every leftover
                // lands in that one slot and only the last survives.
                for (int i = 0, j = 0; i < mExpressADList.size() && j < restList.size(); i++, j++) {
                    int pos = mAdPos % LENGTH;
                    if (pos > mExpressADList.size()) {
                        continue;
                    }
                    mExpressADList.set(pos, restList.get(j));
                }
            } catch (Exception e) {
                JLog.e(tag, e.getMessage());
            }
        }
    }

    @Override
    public void init(final JConf conf) {
        // The app id comes from the "gdt" entry, but the placement id comes from a separate
        // "gdt_express" entry in the sub map.
        NativeExpressAD mNativeAd = new NativeExpressAD(JUtils.getApp().getApplicationContext(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                (String) conf.getPlatformAppData().get("gdt"),
                (String) conf.getPlatformSubData().get("gdt_express"),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        JLog.w(tag, "on no ad:" + adError.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // A null or empty batch leaves the stored list untouched.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        mergeGdtAds(list);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        JLog.w(tag, "onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onRenderSuccess");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADExposure");

                    }


                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADLeftApplication");

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADOpenOverlay");

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        JLog.i(tag, "onADCloseOverlay");
                    }

                });
        // The auto-download policy skips the user's confirmation for download ads, and any other
        // policy keeps the SDK default.
        if (JAdConf.getDownloadPolicy() == JDownloadPolicy.POLICY_AUTO_DOWNLOAD) {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        } else {
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        mNativeAd.loadAD(LENGTH);
    }


    /**
     * Non-express loading does nothing in this proxy.
     */
    @Override
    public void loadAd(@NonNull ViewGroup parent) {

    }

    @Override
    public void loadSmallAd(@NonNull ViewGroup parent) {

    }

    @Override
    public void loadExpress(@NonNull ViewGroup adParent, int width, int height) {
        if (mExpressADList.isEmpty()) {
            return;
        }
        // The index wraps modulo ten and falls back to 0 past the end of a partly filled list. For
        // example, 3 stored and mAdPos 5 gives index 0, and mAdPos becomes 6.
        int adPos = (mAdPos % LENGTH);
        if (adPos >= mExpressADList.size()) {
            adPos = 0;
        }
        mAdPos++;
        NativeExpressADView ref = mExpressADList.get(adPos);

        // The view is rendered before it is moved into the container.
        ref.render();
        //从 parent中删除
        ViewGroup nativeParent = (ViewGroup) ref.getParent();
        // A reused view may still sit in a container from an earlier call. Android's addView
        // throws IllegalStateException for a view that already has a parent, so that old parent is
        // emptied first.
        if (nativeParent != null) {
            nativeParent.removeAllViewsInLayout();
        }
        adParent.removeAllViewsInLayout();

        // The container's own layout params object is given the requested size and reused as the
        // child's params. So adParent must already have layout params, and that one object is
        // shared by both views.
        ViewGroup.LayoutParams layoutParams = adParent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        adParent.addView(ref, layoutParams);
    }

    @Nullable
    @Override
    public NativeInfo loadAdStream(@NonNull ViewGroup loadAdParent) {
        // Express views are not offered as data streams, so this always returns null.
        return null;
    }

    @Override
    public boolean isNativeAdReady() {
        return false;
    }

    @Override
    public boolean isNativeExpressReady() {
        // Unlike the native proxy, this check reads the list without advancing the rotation.
        return !mExpressADList.isEmpty();
    }
}
