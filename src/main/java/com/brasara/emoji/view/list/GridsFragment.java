/*
 * Places the base fragment's list machinery in a HeaderGridView. Headers, footers, the status
 * footer and the adapter all go into that grid. getListView returns it, so the base scroll
 * listener and direction detection attach to it, and item clicks and long clicks are exposed as
 * observables over the same grid.
 */
package com.brasara.emoji.view.list;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.view.HeaderGridView;
import com.brasara.emoji.view.staus.FooterStatusView;
import com.elbevia.ItemClickInfo;
import com.elbevia.RxView;

import rx.Observable;

public abstract class GridsFragment<T extends ItemBean> extends BaseListFragment<T> {


    private static final String tag = GridsFragment.class.getSimpleName();


    @Bind(R.id.list)
    protected HeaderGridView mGridView;



    @Override
    protected void addHeaderView() {

        View headerView = getHeaderView();
        if (headerView != null) {
            mGridView.addHeaderView(headerView, null, true);
        }
    }

    @Override
    protected void addFooterView() {

        View footerView = getFooterView();
        if (footerView != null) {
            mGridView.addFooterView(footerView, null, true);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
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
    protected void removeHeaderView(View view) {
        if (view != null && mGridView != null) {
            mGridView.removeHeaderView(view);
        }
    }

    @Override
    protected void removeFooterView(View view) {
        if (view != null && mGridView != null) {
            mGridView.removeFooterView(view);
        }
    }

    @Override
    protected AbsListView getListView() {
        return mGridView;
    }

    @Override
    protected void setListAdapter() {
        mGridView.setAdapter(mAdapter);
    }


    @Override
    protected void addFooterView(FooterStatusView view) {
        mGridView.addFooterView(view, null, true);
    }

    /**
     * Each call wraps the same grid, so subscribers get its item clicks.
     */
    protected Observable<ItemClickInfo> getOnItemClick() {
        return RxView.itemClick(mGridView);
    }

    protected Observable<ItemClickInfo> getOnItemLongClick() {
        return RxView.itemLongClick(mGridView);
    }

}
