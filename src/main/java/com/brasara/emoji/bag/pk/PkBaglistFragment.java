/*
 * Loads the bags of one category into the shared list screen. The category comes from the fragment
 * arguments, and its id drives the request. Each returned bag is marked with whether it already
 * exists locally before the list is handed to the base class through onRequestSuccess or
 * onRequestFailed.
 */
package com.brasara.emoji.bag.pk;

import android.os.Bundle;
import android.text.TextUtils;

import com.brasara.emoji.bag.BagListFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class PkBaglistFragment extends BagListFragment {

    private CategoryBean mItem;

    /**
     * The category goes into the arguments rather than a field, so that initData can read it back
     * under the same key.
     */
    public static PkBaglistFragment newInstance(CategoryBean item) {
        PkBaglistFragment fragment = new PkBaglistFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (CategoryBean) getArguments().getSerializable("item_key");
    }

    @Override
    protected void requestData() {
        // Without a category id there is nothing to ask for, so the empty state is shown and no
        // request is made.
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())){
            BagObservable.getCategoryBagLists(mItem.getId() ,getRequestParams())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new BaseFun1<List<BagBean>, List<BagBean>>() {
                        @Override
                        public List<BagBean> call(List<BagBean> bagBeen) {
                            // A null result passes through unchanged to onRequestSuccess.
                            if (bagBeen != null){
                                for (BagBean bagBean : bagBeen){
                                    // Marks each bag as downloaded when isBagExists finds it,
                                    // before the list reaches the UI.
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
                            // Runs the subscriber's own error handling first, then lets the list
                            // show its failure state.
                            super.onError(e);
                            onRequestFailed();
                        }
                    });
        }else{
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        }
    }
}
