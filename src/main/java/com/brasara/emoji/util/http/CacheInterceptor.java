/*
 * Gives requests and responses a default Cache-Control: a request without one is sent with
 * max-age=30, and a response without one gets the request's header copied onto it. For example, a
 * plain GET goes out with max-age=30, and if the server sends no Cache-Control, the response
 * carries max-age=30 too.
 */
package com.brasara.emoji.util.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
	
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = null;
		try{
			Request request = setRequestCacheHeader(chain);
			response = setResponseCacheHeader(chain, request);
		}catch (Exception e){
			e.printStackTrace();
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}
		return response;
	}

	private Response setResponseCacheHeader(Chain chain, Request request) throws IOException {
		// Read after setRequestCacheHeader has run, so this is the defaulted value when the caller
		// set none.
		String cacheHeader = request.cacheControl().toString();
		Response response = chain.proceed(request);
		String responseCacheControl = response.cacheControl().toString();
		if(TextUtils.isEmpty(responseCacheControl)){
			response = response.newBuilder()
					.header("Cache-Control", cacheHeader)
					.build();
		}
		return response;
	}

	private Request setRequestCacheHeader(Chain chain) {
		Request request = chain.request();
		String requestCacheControl = request.cacheControl().toString();
		if(TextUtils.isEmpty(requestCacheControl)){
			request = request.newBuilder()
					.cacheControl(new CacheControl.Builder().maxAge(30, TimeUnit.SECONDS).build())
					.build();
		}
		return request;
	}
}
