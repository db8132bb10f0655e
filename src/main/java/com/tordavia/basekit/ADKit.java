/*
 * Holds the ad SDK's process-wide settings in static fields and serves interstitial ads from a
 * locally cached list. Builder collects settings, copies them into ADKit's statics in build(),
 * creates the ChaPingADModel and starts the first fetch, saving any non-empty result.
 * requestChaPingAd must come after build(), because getChaPingAdModel throws until the model is
 * set. When the cached list is empty, a request refetches from the network and hands the result to
 * the listener.
 */
package com.tordavia.basekit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tordavia.basekit.ad.AdvertisementActivity;
import com.tordavia.basekit.ad.AdvertisementEntity;
import com.tordavia.basekit.ad.ChaPingADModel;
import com.tordavia.basekit.ad.IADSdk;
import com.tordavia.basekit.ad.IAdListener;
import com.tordavia.basekit.ad.IInitListener;
import com.tordavia.basekit.ad.INetListener;

import java.util.HashMap;
import java.util.List;

public class ADKit implements IADSdk {
    /**
     * The static field keeps a model built from a Context for the life of the process, so the lint
     * warning about leaking it is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static ChaPingADModel chaPingAdModel;
    private static long clearMills = 7 * 24 * 60 * 60 * 1000L;//清理本地缓存的时间间隔（默认7天）
    private static int limit = 10;//请求广告的数量
    /**
     * Replaced as a whole by each build(); entries are never merged.
     */
    private static HashMap<String, String> requestMap = new HashMap<>();
    private static boolean isAutoInstallApp;
    private static String hostUrl = "http://ad-service.example";//广告请求域名接口

    private ADKit() {
    }

    /**
     * The nested holder class is loaded only on the first getInstance() call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class Holder {
        private static ADKit mInstance = new ADKit();
    }

    public static ADKit getInstance() {
        return Holder.mInstance;
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Context context;
        /**
         * These builder fields start at the same defaults as ADKit's statics and reach ADKit only
         * when build() copies them.
         */
        private long clearMills = 7 * 24 * 60 * 60 * 1000L;//清理本地缓存的时间间隔（默认7天）
        private int limit = 10;//请求广告的数量
        private HashMap<String, String> requestMap = new HashMap<>();
        private ChaPingADModel chaPingAdModel;
        private String hostUrl = "http://ad-service.example";

        Builder(Context context) {
            this.context = context;
        }

        private boolean isAutoInstallApp = true;

        private IInitListener iInitListener;

        /**
         * 设置init回调
         *
         * @param iInitListener
         */
        public Builder setInitListener(IInitListener iInitListener) {
            this.iInitListener = iInitListener;
            return this;
        }

        /**
         * 创建实体类
         */
        public void build() {
            // Every build() overwrites all static settings, so any setting not given on this
            // builder resets to its default.
            ADKit.clearMills = clearMills;
            ADKit.limit = limit;
            ADKit.requestMap = requestMap;
            ADKit.isAutoInstallApp = isAutoInstallApp;
            ADKit.hostUrl = hostUrl;
            // Nothing else in Builder assigns chaPingAdModel, so each build() creates a fresh
            // model from the builder's context.
            if (chaPingAdModel == null) {
                chaPingAdModel = new ChaPingADModel(context);
            }
            ADKit.chaPingAdModel = chaPingAdModel;
            chaPingAdModel.getAdListInit(new INetListener() {
                @Override
                public void onSuccess(List<AdvertisementEntity> list) {
                    // The result code is the list size, or -1 for a null list or a failure; for
                    // example, 3 ads are saved and reported as 3, while an empty list reports 0
                    // and saves nothing.
                    int rect = -1;
                    if (list != null) {
                        rect = list.size();
                        if (list.size() > 0) {
                            chaPingAdModel.saveAdList(list);
                        }
                    }
                    if (iInitListener != null) {
                        iInitListener.initResult(rect);
                    }
                }

                @Override
                public void onFailure() {
                    if (iInitListener != null) {
                        iInitListener.initResult(-1);
                    }
                }
            });
        }

        /**
         * The getters read ADKit's statics, not this builder's pending values, so they show the
         * last build() or the initial defaults.
         */
        public long getClearMills() {
            return ADKit.clearMills;
        }

        public boolean isAutoInstallApp() {
            return ADKit.isAutoInstallApp;
        }

        /**
         * @param clearMills 清理本地缓存的时间间隔
         */
        public Builder setClearMills(long clearMills) {
            this.clearMills = clearMills;
            return this;
        }

        public int getLimit() {
            return ADKit.limit;
        }

        /**
         * @param limit 请求广告的数量
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public HashMap<String, String> getRequestMap() {
            return ADKit.requestMap;
        }

        /**
         * @param requestMap 设置请求参数
         */
        public Builder setRequestMap(HashMap<String, String> requestMap) {
            // A null map is ignored and the builder keeps its current map.
            if (requestMap != null) {
                this.requestMap = requestMap;
            }
            return this;
        }

        /**
         * @param autoInstallApp 下载完成后是否自动安装，默认为true
         */
        public Builder setAutoInstallApp(boolean autoInstallApp) {
            isAutoInstallApp = autoInstallApp;
            return this;
        }

        public String getHostUrl() {
            return ADKit.hostUrl;
        }

        /**
         * @param hostUrl 请求的域名地址
         */
        public Builder setHostUrl(String hostUrl) {
            // A null or empty host is ignored and the previous value stays.
            if (!TextUtils.isEmpty(hostUrl)) {
                this.hostUrl = hostUrl;
            }
            return this;
        }
    }

    /**
     * Throws until Builder.build() has stored a model.
     */
    private ChaPingADModel getChaPingAdModel() {
        if (chaPingAdModel == null) {
            throw new RuntimeException("please init first!");
        }
        return chaPingAdModel;
    }

    @Override
    public void requestChaPingAd(final Context context, @Nullable final IAdListener adListener) {
        List<AdvertisementEntity> adList = getChaPingAdModel().getADList();
        if (adList.size() > 0) {
            // With a listener, the listener decides how to show the ad; without one, the default
            // AdvertisementActivity is launched.
            AdvertisementEntity adEntity = getChaPingAdModel().getAvailableAd(adList);
            if (adListener != null) {
                adListener.showAd(context, adEntity);
            } else {
                AdvertisementActivity.launch(context, adEntity);
            }
        } else {
            // The cached list is empty, so the listener is told before the network fetch begins.
            if (adListener != null) {
                adListener.onRecapture();
            }
            // Results from this fetch reach the screen only through the listener; without one,
            // nothing is shown.
            getChaPingAdModel().getAdList(new INetListener() {
                @Override
                public void onSuccess(List<AdvertisementEntity> list) {
                    if (adListener != null) {
                        adListener.showAd(context, getChaPingAdModel().getAvailableAd(list));
                    }
                }

                @Override
                public void onFailure() {
                    if (adListener != null) {
                        adListener.onError();
                    }
                }
            });
        }
    }
}
