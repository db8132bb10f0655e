/*
 * Holds one OkHttpClient, built once when the class initializes. It has BaseInterceptor, 10-second
 * connect, read and write timeouts, and an optional 50 MB disk cache.
 */
package com.brasara.emoji.util.http;

import android.text.TextUtils;

import com.ixdetro.util.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OKHttpClientFactory {
    private static final String tag = "OKHttpClientFactory";
    private final static OkHttpClient INSTANCE = new OKHttpClientFactory().createClient();

    public static OkHttpClient getInstance(){
        return INSTANCE;
    }

    private OKHttpClientFactory() {
    }

    private OkHttpClient createClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor())
                .connectTimeout(HttpConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.WRITE_TIMEOUT, TimeUnit.SECONDS);
        // CACHE_FILE_DIR is read only at class initialization, so HttpConfig.config must run
        // before the first getInstance call (or before RetrofitFactory is first used), or the
        // client is built without a cache.
        if(!TextUtils.isEmpty(HttpConfig.CACHE_FILE_DIR)){
            File file = new File(HttpConfig.CACHE_FILE_DIR, HttpConfig.CACHE_FILE_NAME);
            Cache cache = new Cache(file, HttpConfig.CACHE_SIZE);
            builder.cache(cache);
            LogUtil.i(tag, "create cache path = " + file.getAbsolutePath());
        }
        return builder.build();
    }

}
