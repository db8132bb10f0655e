/*
 * Holds one Retrofit built at class initialization with base URL HOST_MAIN_V1, Gson conversion and
 * RxJava call adapters, sharing the client from OKHttpClientFactory. Touching this class first
 * also builds that client, so HttpConfig.config has to run before it for the cache to be set up.
 */
package com.brasara.emoji.util.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private final static Retrofit INSTANCE = new RetrofitFactory().createRetrofit();

    public static Retrofit getInstance(){
        return INSTANCE;
    }

    private RetrofitFactory() {
    }

    private Retrofit createRetrofit(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.HOST_MAIN_V1)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OKHttpClientFactory.getInstance())
                .build();
        return retrofit;
    }
}
