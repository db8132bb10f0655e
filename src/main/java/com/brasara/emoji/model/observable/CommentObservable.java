/*
 * Wraps the comment endpoints as RxJava 1 Observables through Retrofit, with the resource kind and
 * id filled into the path. Fetching returns the raw RootBean on the io scheduler. Adding a comment
 * parses the "data" entry into a list of CommentBean on the computation scheduler, and up-voting
 * sends the request itself and ignores the outcome.
 */
package com.brasara.emoji.model.observable;

import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentObservable {
    public interface CommentService {

        /**
         * type and id fill the first two path segments; params go into the query string for GET
         * and into form fields for addComment.
         */
        @GET("{type}/{id}/comment")
        Observable<RootBean> getCommentDatas( @Path("type")String type, @Path("id")String id, @QueryMap RequestParams params);

        @FormUrlEncoded
        @Headers("Cache-Control:no-cache")
        @POST("{type}/{id}/comment")
        Observable<RootBean> addComment( @Path("type")String type, @Path("id")String id, @FieldMap RequestParams params);

        @Headers("Cache-Control:no-cache")
        @POST("user/up/{id}/comment")
        Observable<RootBean> upComment(@Path("id")String id);
    }


    public static Observable<RootBean> getCommentDatas(String type, String id,RequestParams params) {
        return CommentObservable.getService().getCommentDatas(type, id, params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The response's "data" is parsed as a list, so a successful post yields a list of CommentBean
     * rather than a single comment.
     */
    public static Observable<List<CommentBean>> addComment(String type, String id,RequestParams params) {
        return CommentObservable.getService().addComment(type, id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<CommentBean>>() {
                    @Override
                    public List<CommentBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        // TypeToken keeps the element type CommentBean at runtime so Gson builds
                        // typed elements.
                        Type listType = new TypeToken<ArrayList<CommentBean>>() {}.getType();
                        List<CommentBean> commentBeanList = new Gson().fromJson(rootBean.getRes().get("data"), listType);

                        return commentBeanList;
                    }
                });
    }

    public static void upComment(String id) {
        // The request starts here when subscribe is called, and the returned Subscription is
        // dropped, so the call cannot be cancelled.
        CommentObservable.getService().upComment(id)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<RootBean>() {
                    @Override
                    public void call(RootBean rootBean) {
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler stops RxJava 1 from raising
                    // OnErrorNotImplementedException when the request fails; the failure is not
                    // reported anywhere.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public static CommentService getService() {
        return RetrofitFactory.getInstance().create(CommentService.class);
    }

}
