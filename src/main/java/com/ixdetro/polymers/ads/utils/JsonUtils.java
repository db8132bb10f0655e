/*
 * Two lenient parsers for config strings. Each always returns a new, changeable collection, which
 * is empty for null, empty or malformed input.
 */
package com.ixdetro.polymers.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the config values, which hold JSON text: an object of keys per platform, or a list.
 */
public class JsonUtils {

    @NonNull
    public static Map<String, String> getKeyMap(@Nullable String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns every value into text, so {"a":1} gives a -> "1".
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            LogUtils.w("not a key map: " + json);
        }
        return map;
    }

    @NonNull
    public static List<String> getList(@Nullable String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element becomes text, so ["a", 2] gives ["a", "2"].
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            LogUtils.w("not a list: " + json);
        }
        return list;
    }
}
