/*
 * Runs a keyword search for bags and shows the results in the shared list. The keyword and search
 * type arrive in the arguments, either directly or through the Factory used for tabs. A key-change
 * event on the bus later replaces them and calls restartRequest. requestData adds the keyword and
 * a from value to the common request parameters, then marks bags that already exist locally. The
 * bus subscription taken in initData is released in onDestroyView.
 */
package com.brasara.emoji.bag.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.brasara.emoji.Const;
import com.brasara.emoji.bag.BagListFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.event.SearchKeyChangeEvent;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchBaglistFragment extends BagListFragment {

    private String mKeyword;

    /**
     * Chooses the from parameter: INPUT sends input, and any other value, including null, sends
     * select.
     */
    private Const.SearchType mType;

    private Subscription mRxSearchKeyChangeSubscription;

    public static SearchBaglistFragment newInstance(String keyword, Const.SearchType type) {
        SearchBaglistFragment fragment = new SearchBaglistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword_key", keyword);
        bundle.putSerializable("item_type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps the arguments so the fragment can be created later, together with its tab name
     * resource.
     */
    public static Factory getFactory(int TabNameResId, String keyword, Const.SearchType type) {
        Factory factory = new Factory(TabNameResId, keyword, type);
        return factory;
    }


    /**
     * Holds the keyword and type until createFragment builds a fresh fragment from them.
     */
    public static class Factory extends BaseFragment.Factory {
        private String mKeyword;
        private Const.SearchType mType;

        public Factory(int tabNameResid, String keyword, Const.SearchType type) {
            super(tabNameResid);
            mKeyword = keyword;
            mType = type;
        }

        @Override
        protected BaseFragment createFragment() {
            return SearchBaglistFragment.newInstance(mKeyword, mType);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mKeyword = getArguments().getString("keyword_key");
        mType = (Const.SearchType) getArguments().getSerializable("item_type");

        mRxSearchKeyChangeSubscription = RxBus.getDefault()
                .toObserverable(SearchKeyChangeEvent.class)
                .subscribe(new Action1<SearchKeyChangeEvent>() {
                    @Override
                    public void call(SearchKeyChangeEvent searchKeyChangeEvent) {
                        // A new key always counts as typed input, whatever type the fragment was
                        // created with.
                        mKeyword = searchKeyChangeEvent.getKey();
                        mType = Const.SearchType.INPUT;
                        restartRequest();
                    }
                });
    }

    @Override
    protected void requestData() {
        // A null or empty keyword shows the empty state and sends no request.
        if (mKeyword != null && !TextUtils.isEmpty(mKeyword)){
            RequestParams params = getRequestParams();
            params.put("keyword", mKeyword);
            // For example, a fragment created with type SELECT sends from=select until a
            // key-change event arrives; after that it sends from=input.
            params.put("from", mType == Const.SearchType.INPUT ? "input" : "select");
            BagObservable.getSearchBagLists(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new BaseFun1<List<BagBean>, List<BagBean>>() {
                        @Override
                        public List<BagBean> call(List<BagBean> bagBeen) {
                            if (bagBeen != null){
                                for (BagBean bagBean : bagBeen){
                                    // Marks each result as downloaded when isBagExists finds it; a
                                    // null list is passed on as is.
                                    bagBean.setDownload(isBagExists(bagBean));
                                }
                            }
                            return bagBeen;
                        }
                    })
                    .subscribe(new BaseSubscriber<List<BagBean>>() {
                        @Override
                        public void onNext(List<BagBean> bagBeen) {
                            onRequestSuccess(bagBeen);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onRequestFailed();
                        }
                    });
        }else{
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus subscription stays active until it is unsubscribed, so it is released together
        // with the view. The check skips one that is already released.
        if (mRxSearchKeyChangeSubscription != null  && !mRxSearchKeyChangeSubscription.isUnsubscribed()){
            mRxSearchKeyChangeSubscription.unsubscribe();
        }

    }
}
