/*
 * Builds first-page query parameters: limit from HttpConfig.LIMIT (32 unless resetLimit changed
 * it), and skip 0.
 */
package com.brasara.emoji.util.http;

public class DefaultRequestParams {
    public static RequestParams getPageParams(){
        RequestParams params = new RequestParams();
        params.put(HttpConfig.LIMIT_KEY, "" + HttpConfig.LIMIT);
        params.put(HttpConfig.SKIP_KEY, "0");
        return params;
    }
}
