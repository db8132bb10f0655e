/*
 * Places the base fragment's list machinery in a ListView and by default uses an ad-inserting
 * adapter. Non-VIP or logged-out users get one ad row cloned into each page. Paging counts only
 * CONTENT rows, both for "skip" and for judging whether more pages exist, so ad rows don't shift
 * paging offsets or thresholds.
 */
package com.brasara.emoji.view.list;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.adapter.InsertAdAdapter;
import com.brasara.emoji.view.staus.FooterStatusView;
import com.elbevia.ItemClickInfo;
import com.elbevia.RxView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class ListsFragment<T extends ItemBean> extends BaseListFragment<T> {


    private static final String tag = ListsFragment.class.getSimpleName();

    @Bind(R.id.list)
    protected ListView mListView;



    @Override
    protected void addHeaderView() {

        View headerView = getHeaderView();
        if (headerView != null) {
            mListView.addHeaderView(headerView, null, true);
        }
    }

    @Override
    protected void addFooterView() {

        View footerView = getFooterView();
        if (footerView != null) {
            mListView.addFooterView(footerView, null, true);
        }
    }

    @Override
    protected void removeHeaderView(View view) {
        if (view != null && mListView != null) {
            mListView.removeHeaderView(view);
        }
    }

    @Override
    protected void removeFooterView(View view) {
        if (view != null && mListView != null) {
            mListView.removeFooterView(view);
        }
    }

    @Override
    protected BaseAdapter<T> getInitAdapter() {
        return hasAd() ? new InsertAdAdapter<T>(getContext()) : super.getInitAdapter();
    }

    @Override
    protected AbsListView getListView() {
        return mListView;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void setListAdapter() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void addFooterView(FooterStatusView view) {
        mListView.addFooterView(view, null, true);
    }

    protected Observable<ItemClickInfo> getOnItemClick() {
        return RxView.itemClick(mListView);
    }

    protected Observable<ItemClickInfo> getOnItemLongClick() {
        return RxView.itemLongClick(mListView);
    }


    @Override
    protected void adapterAddItems(List<T> items) {

        if (mAdapter instanceof InsertAdAdapter) {
            List<T> tragetItems = new ArrayList<>();
            tragetItems.addAll(items);
            // non-VIP users get an ad slot appended to each page
            if (!UserLoginManager.isLogin() || !UserLoginManager.getUser().isVip()) {
                // The ad row is a clone of the first item retagged as AD, which keeps it out of
                // content counts. Example: a page of 20 adds 21 rows and "skip" still moves by 20.
                T ad = (T)items.get(0).clone();
                ad.setContentType(ItemBean.ContentType.AD);
                tragetItems.add(ad);
            }
            mAdapter.addItems(tragetItems);
        } else {
            super.adapterAddItems(items);
        }


    }

    protected boolean hasAd() {
        return true;
    }

    @Override
    protected int getItemContentSize() {
        int contentCount = 0;
        for(ItemBean itemBean : mAdapter.getItems()) {
            if (itemBean.getContentType() == ItemBean.ContentType.CONTENT) {
                contentCount++;
            }
        }
        return contentCount;
    }


    @Override
    protected boolean judgeHasMore(List<T> items) {
        int contentCount = 0;
        for(ItemBean itemBean : items) {

            if (itemBean.getContentType() == ItemBean.ContentType.CONTENT) {
                contentCount++;
            }
        }
        return contentCount >= Math.ceil(getPageSize() * 5.0 / 6.0);
    }
}
