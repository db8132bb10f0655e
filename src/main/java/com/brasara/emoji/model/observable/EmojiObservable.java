/*
 * Wraps the emoji REST endpoints of EmojiListService as RxJava 1 Observables. Each static method
 * gets a Retrofit proxy through getService and issues one request on the io scheduler. Most
 * methods then move to the computation scheduler, where the RootBean envelope becomes typed beans.
 * List results are decoded by Gson, using a TypeToken, from the envelope's res entry named "data";
 * this happens after the BaseFun1 base call has run on the envelope. downLoadEmoji differs: it
 * takes a raw ResponseBody and writes it to disk. Results arrive on computation or io threads, not
 * the caller's thread.
 */
package com.brasara.emoji.model.observable;

import com.ixdetro.util.FileUtil;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiFaceBean;
import com.brasara.emoji.bean.EmojiOutlineBean;
import com.brasara.emoji.bean.EmojiTextBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.bean.UploadEmojiBean;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmojiObservable {

    /**
     * Creates a proxy from the Retrofit instance returned by RetrofitFactory on every call, so the
     * relative paths in EmojiListService resolve against that instance's base URL.
     */
    public static EmojiListService getService() {
        return RetrofitFactory.getInstance().create(EmojiListService.class);
    }

    /**
     * Newest list: the request runs on io, and decoding then moves to computation. The BaseFun1
     * base call runs on the envelope before the "data" entry is read.
     */
    public static Observable<List<EmojiBean>> getNewestEmojis(RequestParams params) {
        return getService().getNewestEmojis(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootBean) {
                super.call(rootBean);
                // The anonymous TypeToken subclass keeps the generic ArrayList<EmojiBean> type
                // that erasure would drop, so Gson builds EmojiBean elements rather than generic
                // maps.
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }

    /**
     * Same pipeline as getNewestEmojis, against the endpoint whose path carries order=hot.
     */
    public static Observable<List<EmojiBean>> getHotestEmojis(RequestParams params) {
        return getService().getHotestEmojis(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootbean) {
                super.call(rootbean);
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootbean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }


    /**
     * Decodes one bag's emojis; id fills the {id} segment of the bag path, and params add the
     * query keys.
     */
    public static Observable<List<EmojiBean>> getBagEmojis(String id, RequestParams params) {
        return getService().getBagEmojis(id, params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootbean) {
                super.call(rootbean);
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootbean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }

    /**
     * Makes the same request as getBagEmojis but hands back the untouched envelope. There is no
     * map and no observeOn, so the caller reads the res keys itself and receives them on the io
     * thread.
     */
    public static Observable<RootBean> getBagEmojiDatas(String id, RequestParams params) {
        return getService().getBagEmojis(id, params).subscribeOn(Schedulers.io());
    }

    /**
     * Decodes the emojis for the user whose uid fills the {id} segment.
     */
    public static Observable<List<EmojiBean>> getUserEmojis(String uid, RequestParams params) {
        return getService().getUserEmojis(uid, params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootbean) {
                super.call(rootbean);
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootbean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }

    /**
     * Same decoding as getUserEmojis, against the user's yy path.
     */
    public static Observable<List<EmojiBean>> getUserDiyEmojis(String uid, RequestParams params) {
        return getService().getUserDiyEmojis(uid, params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootbean) {
                super.call(rootbean);
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootbean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }

    /**
     * Search results: the endpoint path comes from HttpConfig.SEARCH_RESOURCE_URL, and the search
     * terms travel in params.
     */
    public static Observable<List<EmojiBean>> getSearchEmojis(RequestParams params) {
        return getService().getSearchEmojis(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiBean>>() {
            @Override
            public List<EmojiBean> call(RootBean rootbean) {
                super.call(rootbean);
                Type type = new TypeToken<ArrayList<EmojiBean>>() {
                }.getType();
                List<EmojiBean> emojiBeens = new Gson().fromJson(rootbean.getRes().get("data"), type);
                return emojiBeens;
            }
        });
    }


    /**
     * Emits a single null once the base call has accepted the envelope. Unlike its neighbours, it
     * observes on io rather than computation after the response.
     */
    public static Observable<Void> collectionEmoji(RequestParams params) {
        return getService().collectionEmoji(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new BaseFun1<RootBean, Void>() {
            @Override
            public Void call(RootBean rootBean) {
                super.call(rootBean);
                return null;
            }
        });
    }

    /**
     * Emits whatever the BaseFun1 base call returns for the envelope, typed as Void, instead of a
     * fixed null.
     */
    public static Observable<Void> cancelCollectionEmoji(RequestParams params) {
        return getService().cancelCollectionEmoji(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, Void>() {
            @Override
            public Void call(RootBean rootBean) {
                return super.call(rootBean);
            }
        });
    }


    /**
     * Posts the upload fields as a form and decodes "data" into UploadEmojiBean entries.
     */
    public static Observable<List<UploadEmojiBean>> uploadEmoji(RequestParams params) {
        return getService().uploadEmoji(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<UploadEmojiBean>>() {
            @Override
            public List<UploadEmojiBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<UploadEmojiBean>>() {
                }.getType();
                List<UploadEmojiBean> uploadEmojiBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return uploadEmojiBeens;
            }
        });

    }


    /**
     * Downloads from an absolute URL and writes the bytes to savePath, emitting the File on
     * success. It emits null when FileUtil reports a failed save or when an IOException is thrown;
     * the exception is only printed and never reaches the subscriber's onError.
     */
    public static Observable<File> downLoadEmoji(String fileUrl, final String savePath) {
        return getService().downloadEmoji(fileUrl).subscribeOn(Schedulers.io()).map(new Func1<ResponseBody, File>() {
            @Override
            public File call(ResponseBody responseBody) {
                File file = null;
                try {
                    // responseBody.bytes() reads the whole body into memory before FileUtil writes
                    // it, and the body is closed only after the save returns.
                    boolean savestatus = FileUtil.saveFileFromByte(responseBody.bytes(), savePath);
                    responseBody.close();
                    // A false save status yields null, not a File for a path that may not hold the
                    // download.
                    file = savestatus ? new File(savePath) : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return file;
            }
        });

    }

    /**
     * Decodes the outline entries for the DIY editor from "data".
     */
    public static Observable<List<EmojiOutlineBean>> getEmojiOutlines(RequestParams params) {
        return getService().getEmojiOutlines(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiOutlineBean>>() {
            @Override
            public List<EmojiOutlineBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<EmojiOutlineBean>>() {
                }.getType();
                List<EmojiOutlineBean> emojiOutlineBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return emojiOutlineBeens;
            }
        });

    }

    /**
     * Decodes the face (feature) entries from "data", with the same pipeline as the outline call.
     */
    public static Observable<List<EmojiFaceBean>> getEmojiFaces(RequestParams params) {
        return getService().getEmojiFaces(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiFaceBean>>() {
            @Override
            public List<EmojiFaceBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<EmojiFaceBean>>() {
                }.getType();
                List<EmojiFaceBean> emojiFaceBeanList = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return emojiFaceBeanList;
            }
        });

    }

    /**
     * Decodes the sentence entries from "data" into EmojiTextBean objects.
     */
    public static Observable<List<EmojiTextBean>> getEmojiTexts(RequestParams params) {
        return getService().getEmojiTexts(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<EmojiTextBean>>() {
            @Override
            public List<EmojiTextBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<EmojiTextBean>>() {
                }.getType();
                List<EmojiTextBean> emojiTextBeanList = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return emojiTextBeanList;
            }
        });

    }

    /**
     * Reports a send for resource id. There is no map step, so the BaseFun1 base call never sees
     * this response, and the Observable is returned as Retrofit builds it, on io.
     */
    public static Observable<Void> statisticsSend(String id, RequestParams params) {
        return getService().statisticsSend(id, params).subscribeOn(Schedulers.io());
    }

    /**
     * Relative paths resolve against the RetrofitFactory base URL. A path starting with a slash,
     * as on the bag endpoint, resolves from the host root instead. Methods marked no-cache send a
     * Cache-Control: no-cache request header.
     */
    public interface EmojiListService {
        /**
         * The fixed order=hot query stays in the URL, and the map's entries are appended after it.
         */
        @GET("resource?order=hot")
        Observable<RootBean> getHotestEmojis(@QueryMap RequestParams map);

        @GET("resource")
        Observable<RootBean> getNewestEmojis(@QueryMap RequestParams map);

        /**
         * The leading slash makes Retrofit drop any path segment of the base URL and build the URL
         * from the host root, under /v2.
         */
        @GET("/v2/bag/{id}")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> getBagEmojis(@Path("id") String id, @QueryMap RequestParams map);

        @GET("user/{id}/resource")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> getUserEmojis(@Path("id") String uid, @QueryMap RequestParams params);

        @GET("user/{id}/yy")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> getUserDiyEmojis(@Path("id") String uid, @QueryMap RequestParams params);

        @GET(HttpConfig.SEARCH_RESOURCE_URL)
        Observable<RootBean> getSearchEmojis(@QueryMap RequestParams map);

        /**
         * Form-encoded POST: the params become body fields, not query parameters.
         */
        @FormUrlEncoded
        @POST("user/favor/resource")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> collectionEmoji(@FieldMap RequestParams params);

        /**
         * This DELETE sends its params in the query string, because it declares no form body.
         */
        @DELETE("user/favor/resource")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> cancelCollectionEmoji(@QueryMap RequestParams params);

        @FormUrlEncoded
        @POST("user/resource")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> uploadEmoji(@FieldMap RequestParams params);

        @GET
        Observable<ResponseBody> downloadEmoji(@Url String fileUrl);

        /**
         * The platform is fixed to android in the path; params add further query keys.
         */
        @GET("diy/outline?platform=android")
        Observable<RootBean> getEmojiOutlines(@QueryMap RequestParams params);

        @GET("diy/feature?platform=android")
        Observable<RootBean> getEmojiFaces(@QueryMap RequestParams params);

        @GET("diy/sentence?platform=android")
        Observable<RootBean> getEmojiTexts(@QueryMap RequestParams params);

        /**
         * Form-encoded POST whose response is declared as Void, so no envelope is decoded.
         */
        @FormUrlEncoded
        @POST("resource/{id}/send")
        Observable<Void> statisticsSend(@Path("id") String id, @FieldMap RequestParams params);

    }
}
