/*
 * Groups two backends. Membership and payment calls go to a VIP host through the Retrofit instance
 * built in getVipService. Login, logout, session checks and profile edits go through the
 * RetrofitFactory instance via getService. VIP replies come in CustomBean and are unwrapped only
 * on code 0; loadPrices, checkVip and signWx emit null for any other code, and signAli turns it
 * into onError. checkVip also saves the updated user through UserLoginManager, and signAli passes
 * the server's signed order string to the Alipay PayTask.
 */
package com.brasara.emoji.model.observable;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.brasara.emoji.bean.CustomBean;
import com.brasara.emoji.bean.PriceBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.bean.VipBean;
import com.brasara.emoji.bean.WxSignRespBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.util.http.OKHttpClientFactory;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserObservable {

    // 获取会员服务
    public static VipService getVipService() {
        // A new Retrofit is built on every call so that it targets VIP_HOST_MAIN instead of the
        // shared base URL. It reuses the OkHttp client from OKHttpClientFactory, and the Gson
        // converter decodes the generic CustomBean types declared below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.VIP_HOST_MAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(OKHttpClientFactory.getInstance())
                .build();
        return retrofit.create(VipService.class);
    }

    public interface VipService {

        // 获取收银台列表
        @GET("v1/price/list")
        Observable<CustomBean<List<PriceBean>>> loadPrices(@QueryMap Map<String, String> query);


        // 获取会员信息
        @GET("v1/vip/info")
        Observable<CustomBean<VipBean>> checkVip(@QueryMap Map<String, String> query);

        // 微信签名
        @GET("v1/wechat/sign")
        Observable<CustomBean<WxSignRespBean>> wxSign(@QueryMap Map<String, String> query);

        // 支付宝签名
        @GET("v1/alipay/sign")
        Observable<CustomBean<String>> aliSign(@QueryMap Map<String, String> query);

    }

    /**
     * 加载收银台
     *
     * @return 价格列表，失败时为 null
     */
    public static Observable<List<PriceBean>> loadPrices(Map<String, String> query) {
        // Emits the price list when code is 0 and null otherwise. This mapper does not call the
        // BaseFun1 base step, so the code field alone decides the outcome.
        return getVipService().loadPrices(query)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<CustomBean<List<PriceBean>>, List<PriceBean>>() {
                    @Override
                    public List<PriceBean> call(CustomBean<List<PriceBean>> t) {
                        Log.i("loadPrice", "1");
                        if (t.getCode() == 0) {
                            return t.getData();
                        }
                        return null;
                    }
                });
    }

    /**
     * 检查会员信息
     */
    public static Observable<UserBean> checkVip(Context context, Map<String, String> query, UserBean userBean) {
        // With no observeOn, the mapping, including the save through UserLoginManager, runs on the
        // io thread.
        return getVipService().checkVip(query)
                .subscribeOn(Schedulers.io())
                .map(new BaseFun1<CustomBean<VipBean>, UserBean>() {
                    @Override
                    public UserBean call(CustomBean<VipBean> vipBeanCustomBean) {
                        // On code 0, the passed userBean gets the new VipBean in place, is saved,
                        // and that same instance is emitted. Any other code emits null and leaves
                        // userBean unchanged.
                        if (vipBeanCustomBean.getCode() == 0) {
                            userBean.setVip(vipBeanCustomBean.getData());
                            UserLoginManager.setUser(context, userBean);
                            return userBean;
                        }
                        return null;
                    }
                });
    }

    /**
     * 获取微信签名
     */
    public static Observable<WxSignRespBean> signWx(Map<String, String> query) {
        // Emits the WeChat signing data when code is 0 and null otherwise, decoded on computation.
        return getVipService().wxSign(query).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(new BaseFun1<CustomBean<WxSignRespBean>, WxSignRespBean>() {
                    @Override
                    public WxSignRespBean call(CustomBean<WxSignRespBean> wxSignRespBeanCustomBean) {
                        if (wxSignRespBeanCustomBean.getCode() == 0) {
                            return wxSignRespBeanCustomBean.getData();
                        }
                        return null;
                    }
                });
    }

    /**
     * 获取支付宝签名
     */
    public static Observable<Map<String, String>> signAli(final Activity activity, Map<String, String> query) {
        // Subscribes on a new thread. The inner Observable.create in flatMap runs synchronously on
        // that thread, so the synchronous payV2 call never runs on the caller's thread.
        return getVipService().aliSign(query).subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<CustomBean<String>, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(final CustomBean<String> stringCustomBean) {
                        return Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
                            @Override
                            public void call(Subscriber<? super Map<String, String>> subscriber) {
                                // On code 0, data holds the signed order string, which payV2
                                // receives with its boolean argument true; the SDK's result map is
                                // emitted as is. Any other code fails the stream with an
                                // IllegalAccessException.
                                if (stringCustomBean.getCode() == 0) {
                                    PayTask alipay = new PayTask(activity);
                                    Map<String, String> result = alipay.payV2(stringCustomBean.getData(), true);
                                    subscriber.onNext(result);
                                } else {
                                    subscriber.onError(new IllegalAccessException("下单失败"));
                                }

                            }
                        });
                    }
                });
    }


    /**
     * The proxy uses the shared RetrofitFactory base URL, not the VIP host.
     */
    public static LoginService getService() {
        return RetrofitFactory.getInstance().create(LoginService.class);
    }

    /**
     * Decodes the envelope's "user" entry, not "data", into a UserBean after the BaseFun1 base
     * call.
     */
    public static Observable<UserBean> login(RequestParams params) {
        return getService().login(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, UserBean>() {
            @Override
            public UserBean call(RootBean rootBean) {
                super.call(rootBean);
                return new Gson().fromJson(rootBean.getRes().get("user"), UserBean.class);
            }
        });
    }

    /**
     * Emits one null after the base call, so subscribers learn only whether logout succeeded or
     * failed.
     */
    public static Observable<Void> loginout() {
        return getService().loginout().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, Void>() {
            @Override
            public Void call(RootBean rootBean) {
                super.call(rootBean);
                return null;
            }
        });
    }

    /**
     * Same as loginout: one null after the base call accepts the session-check envelope.
     */
    public static Observable<Void> validateSession() {
        return getService().validateSession().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, Void>() {
            @Override
            public Void call(RootBean rootBean) {
                super.call(rootBean);
                return null;
            }
        });
    }

    /**
     * Passes the envelope through unchanged after the base call, so the caller can read the fields
     * the server returns.
     */
    public static Observable<RootBean> modifyUserInfo(String uid, RequestParams params) {
        return getService().modifyUserInfo(uid, params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, RootBean>() {
            @Override
            public RootBean call(RootBean rootBean) {
                super.call(rootBean);
                return rootBean;
            }
        });
    }


    /**
     * Every endpoint here sends Cache-Control: no-cache. loginout and validateSession are POSTs
     * with no parameters, so they declare no form encoding.
     */
    public interface LoginService {

        @FormUrlEncoded
        @Headers("Cache-Control:no-cache")
        @POST("user/{uid}")
        Observable<RootBean> modifyUserInfo(@Path("uid") String uid, @FieldMap RequestParams params);

        @POST("user/logout")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> loginout();

        @FormUrlEncoded
        @POST("user/social/login")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> login(@FieldMap RequestParams params);

        @POST("user/validate/login")
        @Headers("Cache-Control:no-cache")
        Observable<RootBean> validateSession();
    }
}
