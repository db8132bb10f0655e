/*
 * Supplies the ConfigWrapper base with the config request URL, its query parameters and the JSON
 * key names to read. Every choice is switched by isWallPager, so a fixed group of package names
 * gets one URL and key set and every other package gets the other. On success, handleSuccess
 * stores the listener and hands the raw response to a pool thread. That thread copies each
 * key/value pair into the base through put, caches the raw text and then posts onADConf to the
 * main thread. The onAdConfListener field is shared by the calling thread, the pool thread and the
 * main thread.
 */
package com.ixdetro.polymers.ads.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brasara.emoji.util.http.HttpConfig;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.ThreadPoolUtils;
import com.ixdetro.polymers.ads.wrapper.ConfigWrapper;
import com.zentabex.baseutils.AppUtil;
import com.qq.e.comm.util.Md5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigWrapperImpl extends ConfigWrapper {

    /**
     * Set by handleSuccess and cleared right after onADConf runs, so each stored listener is
     * notified at most once.
     */
    private OnAdConfListener onAdConfListener;

    @Override
    @NonNull
    protected String getConfUrl() {
        if (isWallPager()) {
            return HttpConfig.onServer("http://config.example/online/params");
        } else {
            return HttpConfig.onServer("http://config.example/remote");
        }
    }

    @Override
    @NonNull
    protected Map<String, String> getConfParam() {
        Context mContext = ContextUtils.getContext();
        Map<String, String> map = new HashMap<>();
        // While a listener from an earlier handleSuccess is still waiting for its callback, the
        // request also carries the current time in milliseconds.
        if (onAdConfListener != null) {
            map.put("currenttime", String.valueOf(System.currentTimeMillis()));
        }
        map.put("package_name", mContext.getPackageName());
        map.put("os", "android");
        map.put("appver", "" + AppUtil.getVersionName(mContext));
        map.put("lan", AppUtil.getLanguage(mContext));
        map.put("channel", AppUtil.getChannel(mContext));
        // appid is the Md5Util hash of the package name, so it is always the same for a given
        // package.
        map.put("appid", Md5Util.encode(mContext.getPackageName()));
        map.put("sys", "android");
        return map;
    }

    @Override
    protected void handleSuccess(@Nullable OnAdConfListener onAdConfListener, @NonNull String resultStr, boolean callback) {
        // Replaces any listener still held from an earlier call. A run that has not yet posted its
        // callback will then notify this new listener instead.
        this.onAdConfListener = onAdConfListener;
        // Parsing and caching run on the pool thread, not the caller's thread.
        ThreadPoolUtils.getInstance().execute(new SaveConfigRunnable(resultStr, callback));
    }

    @NonNull
    @Override
    protected String JsonKeyOfAppKey() {
        return isWallPager() ? "ad_appid_all" : "pos_ad_appkey_android";
    }

    @NonNull
    @Override
    protected String JsonKeyOfSplash() {
        return isWallPager() ? "ad_posid_splash" : "pos_ad_splash_android";
    }

    @NonNull
    @Override
    protected String JsonKeyOfList() {
        return isWallPager() ? "ad_posid_native_list" : "pos_ad_native_android";
    }

    @NonNull
    @Override
    protected String JsonKeyOfDetail() {
        if (isWallPager()) {
        }
        // The same key is returned whether or not isWallPager is true.
        return "ad_posid_native_detail";
    }

    @NonNull
    @Override
    protected String JsonKeyOfSplashSort() {
        return isWallPager() ? "ad_sort_splash" : "pos_ad_sort_splash_android";
    }

    @NonNull
    @Override
    protected String JsonKeyOfNativeSort() {
        return isWallPager() ? "ad_sort_native" : "pos_ad_sort_native_android";
    }

    @NonNull
    @Override
    protected String JsonKeyOfDisableAll() {
        if (isWallPager()) {
        }
        return "ad_disable_all";
    }

    @NonNull
    @Override
    protected String JsonKeyOfDisableChannel() {
        if (isWallPager()) {
        }
        return "ad_disable_channel";
    }

    @NonNull
    @Override
    protected String JsonKeyOfDisableVersion() {
        if (isWallPager()) {
        }
        return "ad_disable_version";
    }

    /**
     * Matches the exact package name only, so a name with an extra suffix falls into the
     * non-wallpaper branch. The package name is read again on every call.
     */
    private boolean isWallPager() {
        String pkgName = ContextUtils.getContext().getPackageName();
        return (TextUtils.equals(pkgName, "com.androidesk.livewallpaper")) ||
                (TextUtils.equals(pkgName, "com.lovebizhi.wallpaper")) ||
                (TextUtils.equals(pkgName, "com.androidesk")) ||
                (TextUtils.equals(pkgName, "com.brasara.emoji")) ||
                (TextUtils.equals(pkgName, "com.novv.resshare"));
    }

    private class SaveConfigRunnable implements Runnable {

        private String mResultStr;
        private boolean callback;

        private SaveConfigRunnable(String resultStr, boolean callback) {
            this.mResultStr = resultStr;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An empty response is neither parsed nor cached. The listener is only called when
            // callback is true.
            if (TextUtils.isEmpty(mResultStr)) {
                if (onAdConfListener != null && callback) {
                    // Posting to the main looper makes onADConf run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onAdConfListener.onADConf();
                            onAdConfListener = null;
                        }
                    });
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(mResultStr);
                    JSONObject result = jsonObject.optJSONObject("res");
                    // If "res" is missing, result is null and this line throws. The catch below
                    // logs the error, and the raw string is still cached.
                    JSONObject object = result.optJSONObject("params");
                    // For {"res":{"params":{"a":"1"}}} the pairs come from "params". For
                    // {"res":{"a":"1"}}, which has no "params", they come from "res" itself.
                    object = object != null ? object : result;
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // optString turns numbers and booleans into their text form, and nested
                        // objects into JSON text.
                        String value = object.optString(key);
                        put(key, value);
                    }
                } catch (Exception e) {
                    LogUtils.w("配置设置失败:" + e.getMessage());
                }
                // Runs even when parsing failed, so whatever text was received is always cached.
                saveCache(mResultStr);
                if (callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because the listener may have been
                            // cleared or replaced after this task was posted.
                            if (onAdConfListener != null) {
                                onAdConfListener.onADConf();
                                onAdConfListener = null;
                            }
                        }
                    });
                }
            }
        }
    }
}
