/*
 * Loads category tags for a list screen, drops categories that carry no tags, and hands the rest
 * to the list base class. The request is built from getRequestParams, filtered on a computation
 * thread, and delivered on the main thread to onRequestSuccess, or to onRequestFailed after the
 * base subscriber's own error handling.
 */
package com.brasara.emoji.search;

import com.brasara.emoji.bean.CategoryTagBean;
import com.brasara.emoji.model.observable.TagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.list.ListsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CategoryTagFragment extends ListsFragment<CategoryTagBean>{
    public static CategoryTagFragment newInstance() {
        CategoryTagFragment fragment = new CategoryTagFragment();
        return fragment;
    }

    @Override
    protected void requestData() {
        TagObservable.getCategoryTags(getRequestParams())
                .observeOn(Schedulers.computation())
                .map(new Func1<List<CategoryTagBean>, List<CategoryTagBean>>() {

                    @Override
                    public List<CategoryTagBean> call(List<CategoryTagBean> strings) {
                        // Sized to the input so the list never has to grow; e.g. 5 categories, 2
                        // of them with a null or empty tag array, yield a 3-element list in the
                        // original order.
                        List<CategoryTagBean> newCategoryTagBeen = new ArrayList<>(strings.size());
                        for (CategoryTagBean tagBean:strings) {
                            if (tagBean.getTag() != null && tagBean.getTag().length > 0) {
                                newCategoryTagBeen.add(tagBean);
                            }
                        }
                        return newCategoryTagBeen;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CategoryTagBean>>() {
                    @Override
                    public void onNext(List<CategoryTagBean> strings) {
                        onRequestSuccess(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first, then the list is told
                        // the request failed so it can change its state.
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected boolean hasAd() {
        // No ad items are mixed into this list.
        return false;
    }
}
