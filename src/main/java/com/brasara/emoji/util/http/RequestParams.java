/*
 * Maps each name to one string value, so a second put replaces the first, and iteration (as in
 * printParams) does not follow insertion order.
 */
package com.brasara.emoji.util.http;

import com.ixdetro.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters by name; Retrofit takes it as a @QueryMap or @FieldMap.
 */
public class RequestParams extends HashMap<String, String> {

    private static final String tag = "RequestParams";

    public void printParams() {
        for (Map.Entry<String, String> entry : entrySet()) {
            LogUtil.i(tag, entry.getKey() + " = " + entry.getValue());
        }
    }
}
