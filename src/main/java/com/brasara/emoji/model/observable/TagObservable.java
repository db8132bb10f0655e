/*
 * Fetches tag data over Retrofit and turns the RootBean envelope into tag beans. Category tags are
 * decoded straight from the "data" entry. Search tags arrive as plain strings, which are shuffled
 * and cut to at most twenty TagBeans. Requests run on io, and decoding runs on computation after
 * the BaseFun1 base call on the envelope.
 */
package com.brasara.emoji.model.observable;

import com.brasara.emoji.bean.CategoryTagBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.util.http.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TagObservable {

    public static TagService getService() {
        return RetrofitFactory.getInstance().create(TagService.class);
    }

    /**
     * Category tags come from the hot-ordered category path and are decoded as CategoryTagBean
     * entries.
     */
    public static Observable<List<CategoryTagBean>> getCategoryTags(RequestParams params) {
        return getService().getCategoryTags(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<CategoryTagBean>>() {
            @Override
            public List<CategoryTagBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<CategoryTagBean>>() {
                }.getType();
                List<CategoryTagBean> categoryTagBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                return categoryTagBeens;
            }
        });
    }

    /**
     * Builds a random sample of up to 20 search words. Example: 35 strings from the server are
     * shuffled in place, and the first 20 after shuffling become TagBeans. With 7 strings, all 7
     * are kept in random order, and an empty list gives an empty result.
     */
    public static Observable<List<TagBean>> getSearchTags(RequestParams params) {
        return getService().getSearchTags(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new BaseFun1<RootBean, List<TagBean>>() {
            @Override
            public List<TagBean> call(RootBean rootBean) {
                super.call(rootBean);
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> tagStrings = new Gson().fromJson(rootBean.getRes().get("data"), type);
                //打乱顺序
                Collections.shuffle(tagStrings);
                // The capacity of 20 matches the loop's cap, so the list never grows beyond it.
                List<TagBean> tagBeanList = new ArrayList<TagBean>(20);
                for (int i = 0; i < 20 && i < tagStrings.size(); i++) {
                    TagBean tagBean = new TagBean();
                    tagBean.setName(tagStrings.get(i));
                    tagBeanList.add(tagBean);
                }
                return tagBeanList;
            }
        });
    }

    public interface TagService {

        @GET("tag/category?order=hot")
        Observable<RootBean> getCategoryTags(@QueryMap RequestParams params);

        /**
         * The path comes from HttpConfig.SEARCH_HITS_URL, and "data" must be a JSON array of
         * strings for the decoder above.
         */
        @GET(HttpConfig.SEARCH_HITS_URL)
        Observable<RootBean> getSearchTags(@QueryMap RequestParams params);

    }
}
