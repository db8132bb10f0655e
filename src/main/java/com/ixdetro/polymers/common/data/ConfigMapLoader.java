/*
 * Fetches a remote key/value config over HTTP, stores the raw JSON in shared preferences, and
 * flattens it into a static string map shared by all instances. The constructor fills the query
 * parameters from the app, the setters adjust them, and request builds the URL from them and sends
 * a GET. A successful response is stored and then parsed. A failed request falls back to the
 * stored copy, so the map can still be filled offline. getResponseMap gives other code the map,
 * loading it from the stored copy if nothing has been parsed yet in this process.
 */
package com.ixdetro.polymers.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.common.utils.AppUtils;
import com.ixdetro.polymers.common.utils.Md5Utils;
import com.zentabex.baseutils.http.CallBackUtil;
import com.zentabex.baseutils.http.UrlHttpUtil;

import com.brasara.emoji.util.http.HttpConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMapLoader {

    private DataMapListener mDataMapListener;
    private Context mContext;
    /**
     * Query parameters for the request. Every setter writes here, and getRequestUrl turns the
     * whole map into the query string.
     */
    private Map<String, String> mParamMap = new HashMap<>();
    /**
     * Static, so results from any instance reach every caller. Parsing only adds or overwrites
     * entries and nothing here removes them, so keys from an earlier config stay.
     */
    private static Map<String, String> mResponseMap = new HashMap<>();

    public ConfigMapLoader(Context context) {
        mContext = context;
        // appid is the MD5 of the package name; setPackageName keeps it in step with package_name.
        mParamMap.put("appid", Md5Utils.encode32MD5(context.getPackageName()));
        mParamMap.put("sys", "android");
        mParamMap.put("channel", AppUtils.getChannel(context));
        mParamMap.put("appver", AppUtils.getVersionName(context));
        mParamMap.put("lan", AppUtils.getLanguage(context));
        mParamMap.put("os", "android");
        mParamMap.put("package_name", context.getPackageName());
    }

    public void request() {
        UrlHttpUtil.get(getRequestUrl(), new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Fall back to the last cached config when the request fails
                String json = loadFromCache(mContext);
                // An empty cache passes the original error code through, while a cache that fails
                // to parse reports code 0 with the parser message.
                if (TextUtils.isEmpty(json)) {
                    if (mDataMapListener != null) {
                        mDataMapListener.onFailure(errCode, errMsg);
                    }
                } else {
                    try {
                        loadJsonToMap(json);
                        if (mDataMapListener != null) {
                            mDataMapListener.onSuccess(json, mResponseMap);
                        }
                    } catch (JSONException e) {
                        if (mDataMapListener != null) {
                            mDataMapListener.onFailure(0, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                SharedPreferences sharedPref = mContext.getSharedPreferences(
                        "common_config", Context.MODE_PRIVATE);
                // The raw body is stored before parsing, so a body that then fails to parse still
                // replaces the earlier stored copy.
                sharedPref.edit().putString("config", response).apply();
                try {
                    loadJsonToMap(response);
                    if (mDataMapListener != null) {
                        mDataMapListener.onSuccess(response, mResponseMap);
                    }
                } catch (JSONException e) {
                    if (mDataMapListener != null) {
                        mDataMapListener.onFailure(0, e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * The listener is read only when the response arrives. With no listener, the map is still
     * filled and the body stored.
     */
    public ConfigMapLoader setDataMapListener(DataMapListener dataMapListener) {
        this.mDataMapListener = dataMapListener;
        return this;
    }

    public ConfigMapLoader setParam(String key, String value) {
        this.mParamMap.put(key, value);
        return this;
    }

    public ConfigMapLoader setPackageName(String packageName) {
        this.mParamMap.put("appid", Md5Utils.encode32MD5(packageName));
        this.mParamMap.put("package_name", packageName);
        return this;
    }

    /**
     * Adds the current time in milliseconds so each such request URL differs. Passing false leaves
     * any earlier value in place.
     */
    public ConfigMapLoader enableRefresh(boolean enable) {
        if (enable) {
            this.mParamMap.put("currenttime", String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }

    public static Map<String, String> getResponseMap(Context context){
        // Loads only when nothing has been parsed yet. An empty cache leaves the map empty, and on
        // a parse error the trace is printed and the map is returned as it is.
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

    private static void loadJsonToMap(String json) throws JSONException {
        // Empty input does nothing. The body must contain a "res" object or getJSONObject throws,
        // and a "params" object inside res is used in its place. Example:
        // {"res":{"params":{"a":"1"}}} puts a=1, and {"res":{"a":1}} puts a="1" because optString
        // turns values into strings.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject responseObject = jsonObject.getJSONObject("res");
            JSONObject paramsObject = responseObject.optJSONObject("params");
            if (paramsObject != null) {
                responseObject = paramsObject;
            }
            Iterator<String> keys = responseObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = responseObject.optString(key);
                mResponseMap.put(key, value);
            }
        }
    }

    private static String loadFromCache(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "common_config", Context.MODE_PRIVATE);
        return sharedPref.getString("config", "");
    }

    private String getRequestUrl() {
        StringBuilder url = new StringBuilder();
        // The package name picks one of two endpoints, so setPackageName also changes which
        // endpoint is used.
        if (isWallpaper(mParamMap.get("package_name"))) {
            url.append(HttpConfig.onServer("https://config-service.example/online/params"));
        } else {
            url.append(HttpConfig.onServer("https://config-service.example/remote"));
        }
        // Each pair is appended with a trailing ampersand and the last character is removed
        // afterwards. So {sys=android, os=android} gives base?sys=android&os=android, with HashMap
        // order deciding the parameter order.
        if (mParamMap.size() != 0) {
            url.append("?");
            for (Map.Entry entry : mParamMap.entrySet()) {
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                url.append(key).append("=").append(val).append("&");
            }
            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    /**
     * True only for an exact match with one of these package names.
     */
    private boolean isWallpaper(String packageName){
        return TextUtils.equals("com.androidesk.livewallpaper",packageName) ||
                TextUtils.equals("com.lovebizhi.wallpaper",packageName) ||
                TextUtils.equals("com.androidesk",packageName) ||
                TextUtils.equals("com.brasara.emoji",packageName) ||
                TextUtils.equals("com.novv.resshare",packageName);
    }


    /**
     * On success it receives the raw JSON and the shared static map itself. errCode is 0 when the
     * failure came from parsing.
     */
    public interface DataMapListener {

        void onSuccess(@NonNull String response, @NonNull Map<String, String> data);

        void onFailure(int errCode, @Nullable String errMsg);
    }

}
