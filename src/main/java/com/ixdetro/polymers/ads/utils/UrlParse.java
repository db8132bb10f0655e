/*
 * Joins map entries as key=value pairs separated by &, with each side URL-encoded as UTF-8.
 */
package com.ixdetro.polymers.ads.utils;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a URL query from parameters.
 */
public class UrlParse {

    @NonNull
    public static String buildMap(@NonNull Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order; {a: "x y"} gives "a=x+y", and an empty map gives
        // "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value is sent as empty, so a null value gives "a=".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
