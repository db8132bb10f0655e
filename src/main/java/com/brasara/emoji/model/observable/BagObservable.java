/*
 * Wraps the emoji-bag REST endpoints as RxJava 1 Observables. BagListService declares the Retrofit
 * calls. Each static method obtains a service from RetrofitFactory and runs the request on the io
 * scheduler, and most then switch to the computation scheduler to run a BaseFun1, which first
 * calls its base call on the RootBean and then parses the "data" entry of its res with Gson. List
 * methods parse into ArrayLists of BagBean or OwnBagBean, createBag parses one OwnBagBean and the
 * collection calls emit null, while getHomeDatas and getOwnBagDatas pass the RootBean through
 * unparsed.
 */
package com.brasara.emoji.model.observable;

import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class BagObservable {

    /**
     * Paths without a leading slash are resolved against the base URL's path, while the "/v2/..."
     * paths start from the host root and replace that path. The Cache-Control no-cache header on
     * the user and write calls asks HTTP caches not to serve a stored response without
     * revalidating it.
     */
    public interface BagListService {

        /**
         * 热门表情包列表
         */
        @GET("bag")
        Observable<RootBean> getBagLists(@QueryMap RequestParams params);

        /**
         * 首页数据
         */
        @GET("/v2/home")
        Observable<RootBean> getHomeDatas(@QueryMap RequestParams params);

        /**
         * 指定分类表情列表
         */
        @GET("bag/category/{id}")
        Observable<RootBean> getCategoryBagLists(@Path("id")String id, @QueryMap RequestParams params);

        /**
         * 指定用户表情列表
         */
        @GET("user/{id}/bag")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> getUserBagLists(@Path("id")String id, @QueryMap RequestParams params);

        /**
         * 收藏和自建表情包列表
         */
        @GET("user/own/bag")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> getOwnBagLists(@QueryMap RequestParams params);

        /**
         * 收藏表情包
         */
        @FormUrlEncoded
        @POST("user/favor/bag")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> collectionBag(@FieldMap RequestParams params);

        /**
         * 取消收藏表情
         */
        @DELETE("user/favor/bag")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> cancelCollectionBag(@QueryMap RequestParams params);

        /**
         * 搜索表情包列表
         */
        @GET(HttpConfig.SEARCH_BAG_URL)
        Observable<RootBean> getSearchBagLists(@QueryMap RequestParams params);

        /**
         * 创建自建表情包
         */
        @FormUrlEncoded
        @POST("user/bag")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> createBag(@FieldMap RequestParams params);

        /**
         * 解锁表情包
         */
        @FormUrlEncoded
        @POST("/v2/user/share")
        Observable<Void> unlockBag(@FieldMap RequestParams params);

    }

    public static Observable<List<BagBean>> getBagLists(RequestParams params) {
        // Subscribers receive on the computation scheduler, where the map also runs, so code that
        // touches views must switch to the main thread itself.
        return BagObservable.getService().getBagLists(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<BagBean>>() {
                    @Override
                    public List<BagBean> call(RootBean rootBean) {
                        // Runs the base BaseFun1 step on the response before the body is parsed.
                        super.call(rootBean);
                        // The anonymous TypeToken subclass keeps the generic ArrayList<BagBean>
                        // type at runtime, so Gson builds BagBean elements rather than generic
                        // maps.
                        Type listType = new TypeToken<ArrayList<BagBean>>() {
                        }.getType();
                        List<BagBean> bagBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return bagBeens;
                    }
                });
    }


    public static Observable<RootBean> getHomeDatas(RequestParams params) {
        // No observeOn or map: the raw RootBean reaches the subscriber, which must parse it.
        return BagObservable.getService().getHomeDatas(params)
                .subscribeOn(Schedulers.io());
    }


    public static Observable<List<BagBean>> getCategoryBagLists(String id, RequestParams params) {
        // Same pipeline as getBagLists, against the category path built from id.
        return BagObservable.getService().getCategoryBagLists(id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<BagBean>>() {
                    @Override
                    public List<BagBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listType = new TypeToken<ArrayList<BagBean>>() {
                        }.getType();
                        List<BagBean> bagBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return bagBeens;
                    }
                });
    }

    public static Observable<List<BagBean>> getUserBagLists(String id, RequestParams params) {
        // Same pipeline for one user's bags; the service marks this request no-cache.
        return BagObservable.getService().getUserBagLists(id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<BagBean>>() {
                    @Override
                    public List<BagBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listType = new TypeToken<ArrayList<BagBean>>() {
                        }.getType();
                        List<BagBean> bagBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return bagBeens;
                    }
                });
    }


    /**
     * 根据请求参数，获取当前用户表情包列表数据
     */
    public static Observable<List<OwnBagBean>> getOwnBagLists(RequestParams params) {
        // Parses into OwnBagBean rather than BagBean, from the same endpoint that getOwnBagDatas
        // uses.
        return BagObservable.getService().getOwnBagLists(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<OwnBagBean>>() {
                    @Override
                    public List<OwnBagBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listType = new TypeToken<ArrayList<OwnBagBean>>() {
                        }.getType();
                        List<OwnBagBean> ownBagBeen = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return ownBagBeen;
                    }
                });
    }

    /**
     * 根据请求参数，获取当前用户表情包列表数据
     */
    public static Observable<RootBean> getOwnBagDatas(RequestParams params) {
        // Same request as getOwnBagLists, but the RootBean is emitted unparsed on the computation
        // scheduler.
        return BagObservable.getService().getOwnBagLists(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation());
    }


    /**
     * 收藏表情包
     */
    public static Observable<Void> collectionBag(RequestParams params) {
        // Sends the params as form fields; the map emits null once the base step has run, so
        // subscribers only learn that the call finished.
        return BagObservable.getService().collectionBag(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, Void>() {
                    @Override
                    public Void call(RootBean rootBean) {
                        super.call(rootBean);
                        return null;
                    }
                });
    }

    /**
     * 取消收藏表情包
     */
    public static Observable<Void> cancelCollectionBag(RequestParams params) {
        // DELETE carries no form body here, so the params go in the query string.
        return BagObservable.getService().cancelCollectionBag(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, Void>() {
                    @Override
                    public Void call(RootBean rootBean) {
                        super.call(rootBean);
                        return null;
                    }
                });
    }


    /**
     * 搜索表情包
     */
    public static Observable<List<BagBean>> getSearchBagLists(RequestParams params) {
        // The search path comes from HttpConfig.SEARCH_BAG_URL; parsing matches getBagLists.
        return BagObservable.getService().getSearchBagLists(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<BagBean>>() {
                    @Override
                    public List<BagBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listType = new TypeToken<ArrayList<BagBean>>() {
                        }.getType();
                        List<BagBean> bagBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return bagBeens;
                    }
                });
    }

    /**
     * 创建自建表情包
     */
    public static Observable<OwnBagBean> createBag(RequestParams params) {
        return BagObservable.getService().createBag(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, OwnBagBean>() {
                    @Override
                    public OwnBagBean call(RootBean rootBean) {
                        super.call(rootBean);
                        // The "data" entry is parsed as a single object here, not as a list.
                        OwnBagBean bagBeen = new Gson().fromJson(rootBean.getRes().get("data"), OwnBagBean.class);
                        return bagBeen;
                    }
                });
    }

    /**
     * 解锁表情包
     */
    public static Observable<Void> unlockBag(RequestParams params) {
        // The service already declares a Void body, so a plain BaseFun1 is applied with no
        // parsing, and no observeOn follows.
        return BagObservable.getService().unlockBag(params)
                .subscribeOn(Schedulers.io())
                .map(new BaseFun1<Void, Void>());
    }


    public static BagObservable.BagListService getService() {
        // Asks RetrofitFactory's instance for a new service proxy on every call, so each wrapper
        // above creates one per request.
        return RetrofitFactory.getInstance().create(BagObservable.BagListService.class);
    }

}
