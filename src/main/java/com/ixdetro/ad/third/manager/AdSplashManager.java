/*
 * Shows one splash ad from either GDT or Baidu, chosen by a caller-set priority list. init only
 * stores the list and per-platform keys in a lazily created single instance, so it must run before
 * showAd or nothing is shown. showAd finds the first gdt or baidu entry in the list, starts that
 * SDK's splash inside the given container and returns. From then on the SDK's callbacks hide the
 * container on failure and pass presence and dismissal on to the caller's OnDismissListener.
 */
package com.ixdetro.ad.third.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.util.LogUtil;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdSplashManager {

    private static final String tag = AdSplashManager.class.getSimpleName();

    public static final String AD_PLATFORM_GDT = "gdt";
    public static final String AD_PLATFORM_BAIDU = "baidu";
    public static final String AD_PLATFORM_ADMOB = "admob";

    private ArrayList<String> sort;
    private HashMap<String, String> appkey;
    private HashMap<String, String> positionId;

    /**
     * Only stores references; no SDK is touched until showAd.
     */
    public static void init(ArrayList<String> sort, HashMap<String, String> appkey, HashMap<String, String> positionId) {
        getInstance().initSplashAd(sort, appkey, positionId);
    }

    public static void showAd(Context context, ViewGroup adsParent, OnDismissListener dismissListener) {
        getInstance().show(context, adsParent, dismissListener);
    }

    private static class AdSplashManagerHolder {
        public static final AdSplashManager INSTANCE = new AdSplashManager();
    }

    private static AdSplashManager getInstance() {
        return AdSplashManagerHolder.INSTANCE;
    }

    private void initSplashAd(ArrayList<String> sort, HashMap<String, String> appkey, HashMap<String, String> positionId) {
        this.appkey = appkey;
        this.positionId = positionId;
        this.sort = sort;
    }

    /**
     * Returns at the first supported entry, so only one platform is tried per call, and entries
     * other than gdt and baidu are passed over. Example: sort ["admob", "baidu", "gdt"] shows
     * Baidu only. The matched platform needs non-null appkey and positionId maps, or get throws.
     */
    private void show(Context context, ViewGroup adsParent, OnDismissListener dismissListener) {
        if (sort == null || sort.isEmpty()) {
            return;
        }
        for (String platform : sort) {
            if (AD_PLATFORM_GDT.equalsIgnoreCase(platform)) {
                String appID = appkey.get(platform);
                String posID = positionId.get(platform);
                showGDT(context, adsParent, appID, posID, dismissListener);
                return;
            } else if (AD_PLATFORM_BAIDU.equalsIgnoreCase(platform)) {
                String appID = appkey.get(platform);
                String posID = positionId.get(platform);
                showBaidu(context, adsParent, appID, posID, dismissListener);
                return;
            }
        }
    }

    /**
     * The caller implements this; onDismiss signals that the splash is over, whether it was closed
     * or, for GDT, never loaded.
     */
    public interface OnDismissListener {

        void onADPresent();

        void onDismiss();
    }

    public interface OnCloseListener {

        void onClose();
    }

    private static void showBaidu(Context context, final ViewGroup adsParent, String appkey, String adPosition, final OnDismissListener dismissListener) {
        // The app id is set before the SplashAd is built.
        AdView.setAppSid(context, appkey);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                LogUtil.i(tag, "baidu onAdPresent");
            }

            @Override
            public void onAdDismissed() {
                LogUtil.i(tag, "baidu onAdDismissed");
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onAdFailed(String arg0) {
                LogUtil.i(tag, "baidu onAdFailed " + arg0 + " .");
                adsParent.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {
                LogUtil.i(tag, "baidu onAdClick");
            }
        };

        // The SplashAd object is not kept; everything after this arrives through the listener.
        new SplashAd(context, adsParent, listener, adPosition, true);
    }

    /**
     * 展示GDT开屏广告
     */
    private static void showGDT(Context context, final ViewGroup adsParent, String appkey, String adPosition, final OnDismissListener dismissListener) {
        // Requires an Activity context because of the cast, and as with Baidu the SDK object is
        // not stored.
        new SplashAD((Activity) context, adsParent, appkey, adPosition, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.i(tag, "gdt onAdDismissed");
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onNoAD(int arg0) {
                LogUtil.i(tag, "gdt onNoAD : " + arg0);
                // Hiding the container and then calling onDismiss lets the caller go on as if the
                // splash had ended normally.
                adsParent.setVisibility(View.GONE);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.i(tag, "gdt onADPresent");
                if (dismissListener != null) {
                    dismissListener.onADPresent();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.i(tag, "gdt onADClicked");
            }

            @Override
            public void onADTick(long arg0) {
                LogUtil.i(tag, "gdt onADTick");
            }

        });
    }
}
