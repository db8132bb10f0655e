/*
 * Loads an ad configuration and answers queries about it. setUpAfterLoadServerInfo uses a local
 * config if one exists. Otherwise it applies any cached response at once and also requests the
 * online config. Each JSON string goes to the subclass's handleSuccess. Raw responses are cached
 * in an ACache named after the concrete class. Parsed values sit in one static map shared by every
 * instance. The getters read that map through subclass-supplied JSON key names to build app keys,
 * per-style sub keys, platform orderings and the hasAd decision.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.utils.ACache;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.JsonUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.UrlParse;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zentabex.baseutils.AppUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigWrapper {

    /**
     * Cache entry holding the raw JSON text of the last applied config.
     */
    private static final String CACHE_KEY_AD_CONF_JSON_OBJ_RESULT = "cache_key_ad_conf_json_obj_result";

    /**
     * Called with notLastOk true for local and cached configs; for a network response it is true
     * only when the cache lookup returned null.
     */
    protected abstract void handleSuccess(@Nullable OnAdConfListener onAdConfListener, @NonNull String response, boolean notLastOk);

    protected void handleError(int status, String url) {
        LogUtils.e("请求在线参数失败,code:" + status + ",msg:" + url);
    }

    private ACache mACache;

    @NonNull
    protected ACache getACache() {
        // Created lazily; the cache is named by the concrete subclass, so different subclasses
        // keep separate caches.
        if (mACache == null) {
            mACache = ACache.get(ContextUtils.getContext(), getClass().getSimpleName());
        }
        return mACache;
    }

    protected void saveCache(@NonNull String response) {
        getACache().put(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT, response);
    }

    @NonNull
    protected abstract String getConfUrl();

    @NonNull
    protected abstract Map<String, String> getConfParam();

    public interface OnAdConfListener {
        /**
         * 广告配置请求结束，可以往下走了
         */
        void onADConf();
    }

    /**
     * 优先使用本地配置，否则先用缓存配置，再请求在线配置
     */
    public final void setUpAfterLoadServerInfo(@Nullable OnAdConfListener onAdConfListener) {
        // A non-empty local config wins: it is written to the cache and handled synchronously, and
        // no network request is made.
        String localConfig = ADTool.getADTool().getLocalConfig();
        if (!TextUtils.isEmpty(localConfig)) {//本地配置
            getACache().put(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT, localConfig);
            handleSuccess(onAdConfListener, localConfig, true);
        } else {//在线配置
            // A cached copy is handled before the request so ads can be configured without
            // waiting; the request still runs to refresh it.
            String response = getACache().getAsString(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT);
            if (!TextUtils.isEmpty(response)) {
                handleSuccess(onAdConfListener, response, true);
            }
            AQuery aq = new AQuery(ContextUtils.getContext());
            // The URL is getConfUrl, then "?", then the string UrlParse builds from getConfParam.
            aq.ajax(getConfUrl() + "?" + UrlParse.buildMap(getConfParam()), String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String jsonObject, AjaxStatus status) {
                    super.callback(url, jsonObject, status);

                    LogUtils.i("url=" + url);
                    // A null body counts as failure.
                    if (jsonObject == null) {
                        LogUtils.w("在线配置请求失败:" + url);
                        handleError(-1, url);
                        // The listener is notified here only when the cache lookup returned null.
                        if (onAdConfListener != null && response == null) onAdConfListener.onADConf();
                        return;
                    }
                    // A successful response is handled even when a cached copy was already
                    // applied.
                    handleSuccess(onAdConfListener, jsonObject, response == null);
                }
            });
        }
    }

    /**
     * Static, so every ConfigWrapper instance and subclass reads and writes the same map.
     * ConcurrentHashMap rejects null keys and values, which put filters out.
     */
    private static Map<String, String> serverInfo = new ConcurrentHashMap<>();

    @NonNull
    public Map<String, String> getConfig() {
        return serverInfo;
    }

    protected void put(@Nullable String key, @Nullable String value) {
        // An empty key or value is ignored, so any earlier value for that key stays.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            serverInfo.put(key, value);
    }

    @NonNull
    public Map<String, String> getAppKeyMap() {
        // A key missing from the config gives null to JsonUtils.getKeyMap.
        return JsonUtils.getKeyMap(getConfig().get(JsonKeyOfAppKey()));
    }

    @NonNull
    public Map<String, String> getSubKeyMap(int mStyle) {
        // AD_COMMON maps to the splash key, AD_SMALL to the list key and AD_BANNER to the detail
        // key; any other style gets an empty Hashtable.
        if (mStyle == NativeWrapper.AD_COMMON) {
            return JsonUtils.getKeyMap(getConfig().get(JsonKeyOfSplash()));
        } else if (mStyle == NativeWrapper.AD_SMALL) {
            return JsonUtils.getKeyMap(getConfig().get(JsonKeyOfList()));
        } else if (mStyle == NativeWrapper.AD_BANNER) {
            return JsonUtils.getKeyMap(getConfig().get(JsonKeyOfDetail()));
        }
        return new Hashtable<>();
    }

    @NonNull
    public List<String> getSplashSort() {
        return JsonUtils.getList(getConfig().get(JsonKeyOfSplashSort()));
    }

    @NonNull
    public List<String> getNativeSort() {
        return JsonUtils.getList(getConfig().get(JsonKeyOfNativeSort()));
    }

    public boolean hasAd() {
        Map<String, String> config = getConfig();
        // Ads are off everywhere only when the stored value is exactly the string "true".
        boolean disableAll = TextUtils.equals(String.valueOf(true), config.get(JsonKeyOfDisableAll()));
        String disableVersion = config.get(JsonKeyOfDisableVersion());
        List<String> disableChannelList = JsonUtils.getList(config.get(JsonKeyOfDisableChannel()));

        final String currentVersion = AppUtil.getVersionName(ContextUtils.getContext());
        final String currentChannel = AppUtil.getChannel(ContextUtils.getContext());
        boolean hasAd = !disableAll;
        // Otherwise ads are turned off only when both the version and the channel match, with
        // quotes removed. For example, disableVersion "\"1.2\"" with current version 1.2 and
        // channel list ["\"x\""] gives false on channel x and true on channel y.
        if (hasAd && disableVersion != null && TextUtils.equals(currentVersion, disableVersion.replaceAll("\"", ""))) {
            for (String c : disableChannelList) {
                if (TextUtils.equals(c.replaceAll("\"", ""), currentChannel)) {
                    hasAd = false;
                    break;
                }
            }
        }
        return hasAd;
    }

    /**
     * Each abstract method names the JSON field whose value is read from the shared config map.
     */
    @NonNull
    protected abstract String JsonKeyOfAppKey();

    @NonNull
    protected abstract String JsonKeyOfSplash();

    @NonNull
    protected abstract String JsonKeyOfDetail();

    @NonNull
    protected abstract String JsonKeyOfList();

    @NonNull
    protected abstract String JsonKeyOfDisableAll();

    @NonNull
    protected abstract String JsonKeyOfDisableVersion();

    @NonNull
    protected abstract String JsonKeyOfDisableChannel();

    @NonNull
    protected abstract String JsonKeyOfSplashSort();

    @NonNull
    protected abstract String JsonKeyOfNativeSort();
}
