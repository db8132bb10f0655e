/*
 * Rewrites each outgoing request onto the configured host with User-Agent and session headers,
 * sends it through the chain with retries on non-2xx responses, and stores the session header
 * returned by the social login call. intercept runs these steps in that order. The rebuilt request
 * from setDefaultHeader is the one retried and the one whose URL checkSession tests. Session state
 * lives in static HttpConfig fields, so each request sends whatever session the latest login
 * response left there.
 */
package com.brasara.emoji.util.http;

import android.text.TextUtils;

import com.ixdetro.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {
    private static final String tag = "BaseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        try {
            Request request = setDefaultHeader(chain);
            response = retryResponse(chain, request);
            checkSession(request, response);
            LogUtil.i(tag, "net = " + response.networkResponse() + ", cache = " + response.cacheResponse());
        }catch (Exception e){
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }
        return response;
    }

    /**
     * Both this URL and the rebuilt request URL pass through HttpConfig.onServer, so the match
     * holds whether SERVER is set or not; a login response without the header sets SESSION to
     * null, which setDefaultHeader later sends as an empty value.
     */
    private void checkSession(Request request, Response response) {
        if(request.url().toString().equals(HttpConfig.HOST_MAIN_V1 + "user/social/login")){
            String session = response.header(HttpConfig.SESSIONKEY);
            HttpConfig.resetSession(session);
        }
    }

    /**
     * Retries only on non-2xx responses, so at most 1 + MAX_RETRIES calls are made (4 with
     * MAX_RETRIES = 3); each earlier response is closed before the next call.
     */
    private Response retryResponse(Chain chain, Request request) throws IOException {
        Response response = chain.proceed(request);
        int tryCount = 0;
        while (!response.isSuccessful() && tryCount < HttpConfig.MAX_RETRIES) {
            tryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    private Request setDefaultHeader(Chain chain) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().url(HttpConfig.onServer(request.url().toString()));
        if(!TextUtils.isEmpty(HttpConfig.UA)){
            builder.addHeader(HttpConfig.UAKEY, HttpConfig.UA);
        }
        if(HttpConfig.SESSION == null){
            builder.addHeader(HttpConfig.SESSIONKEY, "");
        }else {
            builder.addHeader(HttpConfig.SESSIONKEY, HttpConfig.SESSION);
        }
        return builder.build();
    }
}
