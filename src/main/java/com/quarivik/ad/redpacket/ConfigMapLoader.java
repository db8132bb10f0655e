/*
 * Fetches a flat string-to-string remote configuration over HTTP, stores the raw JSON in
 * SharedPreferences, and keeps the parsed entries in a static map that every instance shares. A
 * caller builds an instance, adjusts query parameters with the chainable setters, and then calls
 * request(). The response is flattened into the static map and reported to the listener. If the
 * network call fails, the cached JSON is used instead. getResponseMap lets other code read the map
 * without making a request, and fills it from the cache only while it is still empty. Setters must
 * run before request(), because the URL is built from the parameter map at that moment.
 */
package com.quarivik.ad.redpacket;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import com.brasara.emoji.util.http.HttpConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从在线服务器获取线上配置加载器
 */
class ConfigMapLoader implements Const {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 参数Map
     */
    private Map<String, String> mParamMap = new HashMap<>();

    /**
     * 响应的参数Map
     */
    private static Map<String, String> mResponseMap = new HashMap<>();
    /**
     * 数据加载监听
     */
    private DataMapListener mDataMapListener;
    /**
     * 是否是老服务器
     */
    private boolean isOldServer;

    /**
     * Seeds the default query parameters. appid is the MD5 of the package name, and setPackageName
     * replaces both it and package_name together.
     */
    ConfigMapLoader(Context context) {
        this.mContext = context;
        mParamMap.put("appid", Md5Utils.encode32MD5(context.getPackageName()));
        mParamMap.put("sys", "android");
        mParamMap.put("channel", AppUtils.getChannel(context));
        mParamMap.put("appver", AppUtils.getVersionName(context));
        mParamMap.put("lan", AppUtils.getLanguage(context));
        mParamMap.put("os", "android");
        mParamMap.put("package_name", context.getPackageName());

    }

    /**
     * The cache is read only while the map is empty, so once any entry is loaded later calls
     * return the in-memory map as it stands. An empty cache leaves the map empty. A parse error is
     * only printed, and the map keeps whatever entries were added before the failure.
     */
    static Map<String, String> getResponseMap(Context context) {
        if (mResponseMap.isEmpty()) {
            String json = loadFromCache(context);
            try {
                loadJsonToMap(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mResponseMap;
    }

    /**
     * The JSON must have a top-level "res" object, otherwise getJSONObject throws and the
     * exception reaches the caller. A nested "params" object takes the place of "res" when
     * present. Entries are merged into the existing map, so keys missing from a newer response
     * keep their old values.
     */
    private static void loadJsonToMap(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            JSONObject resObject = new JSONObject(json).getJSONObject("res");
            JSONObject params = resObject.optJSONObject("params");
            if (params != null) {//兼容旧后台参数格式
                resObject = params;
            }
            Iterator<String> iterator = resObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns every value into text, so {"res":{"ad_dialog_enable":true}}
                // stores the string "true", which is the form RedPacketTool compares against.
                String value = resObject.optString(key);
                mResponseMap.put(key, value);
            }
        }
    }

    /**
     * Returns the last raw response that request() wrote, or an empty string when nothing has been
     * stored yet.
     */
    private static String loadFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_CONFIG_KEY, "");
    }

    /**
     * The request is asynchronous, so the listener and the static map are updated only when the
     * callback runs. A null body is treated as a failed request.
     */
    void request() {
        AQuery aQuery = new AQuery(mContext);
        aQuery.ajax(getRequestUrl(), String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String jsonObject, AjaxStatus status) {
                super.callback(url, jsonObject, status);
                Log.i("logger", "url=" + url);
                if (jsonObject == null) {
                    Log.w("logger", "在线配置请求失败:" + url);
                    // On failure the cached response stands in. The listener then gets an empty
                    // json string, but the map still comes from the cache.
                    String json = loadFromCache(mContext);
                    if (TextUtils.isEmpty(json)) {
                        if (mDataMapListener != null) {
                            mDataMapListener.onFailure(-1, "在线配置请求失败");
                        }
                    }else {
                        try {
                            loadJsonToMap(json);
                            if(mDataMapListener != null){
                                mDataMapListener.onSuccess("", mResponseMap);
                            }
                        } catch (JSONException e) {
                            if (mDataMapListener != null) {
                                mDataMapListener.onFailure(0, e.getMessage());
                            }
                        }
                    }

                } else {
                    //写入缓存
                    SharedPreferences sp = mContext.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE);
                    // The body is cached before it is parsed, so a response that fails to parse is
                    // still stored and will be parsed again on later cache reads.
                    sp.edit().putString(SP_CONFIG_KEY, jsonObject).apply();
                    try {
                        loadJsonToMap(jsonObject);
                        if (mDataMapListener != null) {
                            mDataMapListener.onSuccess(jsonObject, mResponseMap);
                        }
                    } catch (JSONException e) {
                        if (mDataMapListener != null) {
                            mDataMapListener.onFailure(0, e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 数据加载监听
     */
    interface DataMapListener {
        /**
         * 成功
         */
        void onSuccess(@NonNull String json, @NonNull Map<String, String> responseMap);

        /**
         * 失败
         */
        void onFailure(int errCode, @Nullable String errMsg);
    }

    /**
     * 设置数据加载监听器
     */
    ConfigMapLoader setDataMapListener(DataMapListener dataMapListener) {
        this.mDataMapListener = dataMapListener;
        return this;
    }

    /**
     * 设置参数
     */
    ConfigMapLoader setParam(String key, String value) {
        mParamMap.put(key, value);
        return this;
    }

    /**
     * 设置老服务器标记
     */
    ConfigMapLoader setServerOld(boolean serverOld) {
        isOldServer = serverOld;
        return this;
    }

    /**
     * 设置包名
     */
    ConfigMapLoader setPackageName(String packageName) {
        mParamMap.put("appid", Md5Utils.encode32MD5(packageName));
        mParamMap.put("package_name", packageName);
        return this;
    }

    /**
     * 启用每次热更新参数
     */
    ConfigMapLoader enableRefresh(boolean refresh) {
        // Passing false adds nothing and leaves any timestamp already set. Passing true gives each
        // URL a different currenttime value.
        if (refresh) {
            //添加当前时间戳
            mParamMap.put("currenttime", String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }

    /**
     * 获取请求URL
     */
    private String getRequestUrl() {
        StringBuilder builderUrl = new StringBuilder();
        // The flag chooses between two endpoint paths. Each is passed through HttpConfig.onServer
        // before use.
        if (isOldServer) {
            builderUrl.append(HttpConfig.onServer("http://service.kv.config-host.example/online/params"));
        } else {
            builderUrl.append(HttpConfig.onServer("http://service.kv.config-host.example/remote"));
        }
        if (mParamMap.size() == 0) {

            return builderUrl.toString();
        }
        // Pairs are appended as key=value& in HashMap iteration order, for example
        // ?sys=android&os=android&... so the order of the parameters is not fixed.
        builderUrl.append("?");
        for (Map.Entry<String, String> entry : mParamMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            builderUrl.append(key);
            builderUrl.append("=");
            builderUrl.append(val);
            builderUrl.append("&");
        }
        // Removes the trailing '&' left by the last pair.
        builderUrl.deleteCharAt(builderUrl.length() - 1);
        return builderUrl.toString();
    }
}
