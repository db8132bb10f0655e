/*
 * Picks a native ad from several ad SDKs in a caller-set priority order and wraps it in a view
 * ready to show. One lazily created instance holds a generator for each of three platforms, plus
 * the priority list and the per-platform keys. init must run first, and with an Activity, because
 * it casts the context and builds every generator. getAdView walks the priority list and takes the
 * first ad a generator has ready. It asks that generator for a replacement and binds the ad into a
 * newly inflated NativeAdView, while clear releases what the generators hold.
 */
package com.ixdetro.ad.third.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixdetro.ad.third.bean.Ad360Native;
import com.ixdetro.ad.third.bean.AdBean;
import com.ixdetro.ad.third.generator.Ad360Generator;
import com.ixdetro.ad.third.generator.AdBaiduGenerator;
import com.ixdetro.ad.third.generator.AdGdtGenerator;
import com.ixdetro.ad.view.NativeAdView;
import com.ixdetro.util.LogUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AdNativeManager {

    private static final String tag = AdNativeManager.class.getSimpleName();

    /**
     * These platform keys are matched case-insensitively against sort entries and are used to look
     * up appkey and positionId, so "GDT" in sort selects the same platform as "gdt".
     */
    public static final String AD_PLATFORM_GDT = "gdt";
    public static final String AD_PLATFORM_BAIDU = "baidu";
    public static final String AD_PLATFORM_360 = "360";

    /**
     * This is static and is copied into each AdBean as getAdView returns it, so a change affects
     * only ads fetched afterwards.
     */
    private static boolean isAutoInstallApp = true;

    private Ad360Generator mGeneor360;
    private AdBaiduGenerator mGeneorBaidu;
    private AdGdtGenerator mGeneorGDT;

    private ArrayList<String> sort;
    private HashMap<String, String> appkey;
    private HashMap<String, String> positionId;

    /**
     * Throws NullPointerException if appkey or positionId is null, and ClassCastException if
     * context is not an Activity, because of the cast made for the 360 generator.
     */
    public static void init(Context context, ArrayList<String> sort,
                            HashMap<String, String> appkey, HashMap<String, String> positionId) {
        getInstanceListRaw().initPrivate(context, sort, appkey, positionId);
    }

    /**
     * 按 sort 顺序取第一个可用的广告，并返回展示它的 View；没有可用广告时返回 null。
     */
    public static View getAdView(Context context) {
        return getAdView(context, getInstanceListRaw());
    }

    /**
     * 是否自动安装 app
     */
    public static void setAutoInstallApp(boolean isAuto) {
        isAutoInstallApp = isAuto;
    }

    /**
     * Example: with sort ["baidu", "gdt"], if Baidu has no usable ad but GDT returns one, the GDT
     * ad is wrapped, one new GDT ad is requested and the view is returned. If neither platform has
     * an ad, the result is null, and unknown platform strings are logged and skipped.
     */
    private static View getAdView(Context context, AdNativeManager m) {
        LogUtil.i(tag, "sort size = " + (m.sort == null ? "null" : m.sort.size()) + " manager = " + m);
        if (m == null) {
            return null;
        }
        if (m.sort == null || m.sort.isEmpty()) {
            return null;
        }
        Iterator<String> iterator = m.sort.iterator();
        while (iterator.hasNext()) {
            String platform = iterator.next();
            // Passing false means a 360 generator with nothing ready is not told to fetch from
            // here.
            AdBean ad = m.getAdPrivate(context, platform, false);
            LogUtil.i(tag, "getAd platform = " + platform + " ad = " + ad);
            if (ad != null) {
                ad.setIsAutoInstallApp(isAutoInstallApp);
                if (!AD_PLATFORM_360.equalsIgnoreCase(platform)) {
                    // 360 因为比较特殊，在其初始化的时候，就已经请求下一轮广告了，所以这里不需要再次主动调用请求下一轮广告接口
                    m.requestAdPrivate(context, platform);
                }
                // Each call inflates a new view, and the ad is bound before returning, so the
                // caller only has to attach it.
                NativeAdView adView = NativeAdView.getInstance(context);
                if (adView != null) {
                    adView.setAdBean(ad);
                }
                return adView;
            }
        }
        return null;
    }

    /**
     * 因为当前广告是重复利用的，所以不用的广告，就请释放一下
     *
     * 主动释放一下广告 sdk 持有的资源
     */
    public static void clear() {
        getInstanceListRaw().clearPrivate();
    }

    /**
     * Holder idiom: INSTANCE is built on the first call to getInstanceListRaw, and class
     * initialization ensures it is created once even across threads.
     */
    private static class AdNativeListRawHolder {
        public static final AdNativeManager INSTANCE = new AdNativeManager();
    }

    private static AdNativeManager getInstanceListRaw() {
        return AdNativeListRawHolder.INSTANCE;
    }

    private AdNativeManager() {
    }

    private void initPrivate(Context context, ArrayList<String> sort,
                             HashMap<String, String> appkey, HashMap<String, String> positionId) {
        this.sort = sort;
        this.appkey = appkey;
        this.positionId = positionId;

        boolean initWithRequest = true;
        mGeneor360 = Ad360Generator.getInstance(positionId.get(AD_PLATFORM_360));
        mGeneor360.init((Activity) context, initWithRequest);

        String appKeyBaidu = appkey.get(AD_PLATFORM_BAIDU);
        mGeneorBaidu = AdBaiduGenerator.getInstance(appKeyBaidu, positionId.get(AD_PLATFORM_BAIDU));
        mGeneorBaidu.init(context);

        String appkeyGDT = appkey.get(AD_PLATFORM_GDT);
        mGeneorGDT = AdGdtGenerator.getInstance(appkeyGDT, positionId.get(AD_PLATFORM_GDT));
        mGeneorGDT.init(context);
    }

    /**
     * Replacement requests ask for one ad; only the GDT generator takes a count.
     */
    private void requestAdPrivate(Context context, String platform) {
        requestAdPrivate(context, platform, 1);
    }

    /**
     * The null generator checks cover calls made before init, and each miss is logged rather than
     * thrown.
     */
    private void requestAdPrivate(Context context, String platform, int count) {
        if (AD_PLATFORM_360.equalsIgnoreCase(platform)) {
            if (mGeneor360 == null) {
                LogUtil.e(tag, "360 geneor is null");
            } else {
                mGeneor360.request360Ad((Activity) context);
            }
        } else if (AD_PLATFORM_BAIDU.equalsIgnoreCase(platform)) {
            if (mGeneorBaidu == null) {
                LogUtil.e(tag, "baidu geneor is null");
            } else {
                mGeneorBaidu.requestAd(context);
            }
        } else if (AD_PLATFORM_GDT.equalsIgnoreCase(platform)) {
            if (mGeneorGDT == null) {
                LogUtil.e(tag, "gdt geneor is null");
            } else {
                mGeneorGDT.requestAd(context, count);
            }
        } else {
            LogUtil.e(tag, "not support platform = " + platform);
        }
    }

    /**
     * Returns null when the platform is unknown, its generator is missing or it has no usable ad,
     * so the caller moves on to the next platform.
     */
    private AdBean getAdPrivate(Context context, String platform, boolean requestAdWhenNoAvailable) {
        if (AD_PLATFORM_360.equalsIgnoreCase(platform)) {
            if (mGeneor360 == null) {
                LogUtil.e(tag, "360 geneor is null");
            } else {
                Ad360Native mImvNativeAd = mGeneor360.getAd(requestAdWhenNoAvailable);
                // A 360 ad counts only if the wrapper and its inner ad both exist and it has not
                // been shown yet.
                if (mImvNativeAd != null && mImvNativeAd.mImvNativeAd != null && !mImvNativeAd.mIsShow) {
                    return new AdBean(mImvNativeAd);
                }
            }
        } else if (AD_PLATFORM_BAIDU.equalsIgnoreCase(platform)) {
            if (mGeneorBaidu == null) {
                LogUtil.e(tag, "baidu geneor is null");
            } else {
                // Any Exception or Error thrown by the Baidu SDK here is printed and treated as no
                // ad, so the loop still goes on to later platforms.
                try {
                    NativeResponse adNativeResponse = mGeneorBaidu.getAd();
                    if (adNativeResponse != null && adNativeResponse.isAdAvailable(context)) { // 返回 true 表示广告可用
                        return new AdBean(adNativeResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        } else if (AD_PLATFORM_GDT.equalsIgnoreCase(platform)) {
            if (mGeneorGDT == null) {
                LogUtil.e(tag, "gdt geneor is null");
            } else {
                // Any non-null GDT ad is accepted, with no availability check.
                NativeADDataRef nativeADDataRef = mGeneorGDT.getAd();
                if (nativeADDataRef != null) {
                    return new AdBean(nativeADDataRef);
                }
            }
        } else {
            LogUtil.e(tag, "not support platform = " + platform);
        }
        return null;
    }

    /**
     * The null checks let this be called before init without throwing.
     */
    private void clearPrivate() {
        if (mGeneor360 != null) {
            mGeneor360.clear();
        }
        if (mGeneorBaidu != null) {
            mGeneorBaidu.clear();
        }
        if (mGeneorGDT != null) {
            mGeneorGDT.clear();
        }
    }
}
