/*
 * Loads the bag list for one category and marks which of those bags already exist on the device.
 * newInstance stores the CategoryBean in the arguments, and initData restores it. requestData then
 * fetches that category's bags with the inherited request params and sets each bag's download
 * flag. On success it passes the list to onRequestSuccess; on error it calls onRequestFailed.
 */
package com.brasara.emoji.bag.chat;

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

public class ChatBaglistFragment extends BagListFragment {

    private CategoryBean mItem;

    public static ChatBaglistFragment newInstance(CategoryBean item) {
        ChatBaglistFragment fragment = new ChatBaglistFragment();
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
        // Without an item or a non-empty id there is nothing to ask for, so the view goes straight
        // to the EMPTY status and no request is made.
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            BagObservable.getCategoryBagLists(mItem.getId(), getRequestParams())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new BaseFun1<List<BagBean>, List<BagBean>>() {
                        @Override
                        public List<BagBean> call(List<BagBean> bagBeen) {
                            if (bagBeen != null) {
                                for (BagBean bagBean : bagBeen) {
                                    bagBean.setDownload(isBagExists(bagBean));
                                }
                            }
                            return bagBeen;
                        }
                    })
                    .subscribe(new BaseSubscriber<List<BagBean>>() {
                        @Override
                        public void onNext(List<BagBean> bagBeen) {
                            // A null list from the map step still reaches onRequestSuccess as
                            // null.
                            ChatBaglistFragment.this.onRequestSuccess(bagBeen);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base error handling runs first, and only then does the list
                            // switch to its failed state.
                            super.onError(e);
                            onRequestFailed();
                        }
                    });
        } else {
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        }
	}
}
