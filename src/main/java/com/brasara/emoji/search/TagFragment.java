/*
 * Fetches one page of search tags and lays them out as TagItemView chips in a flow layout, with a
 * status view for the loading, empty and retry states. initView wires the status view's failure
 * and network-error clicks to startRequest, then starts the first request. startRequest shows
 * LOADING and calls requestData, whose result switches the status to EMPTY or to GONE and fills
 * the chips.
 */
package com.brasara.emoji.search;

import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.model.observable.TagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TagFragment extends BaseFragment {
    private static final String tag = "TagFragment";
    @Bind(R.id.tag_fl)
    FlowLayout mTagContentFl;

    @Bind(R.id.loading_status_view)
    protected LoadingStatusView mLoadingStatusView;
    public static TagFragment newInstance() {
        TagFragment fragment = new TagFragment();
        return fragment;
    }
    @Override
    protected int getResLayoutId() {
        return R.layout.tag_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initLoadingStatusView();
        startRequest();
    }

    private void initLoadingStatusView() {
        // Stops here if the status view is absent, since the retry wiring below subscribes to it.
        if (mLoadingStatusView == null)
            throw new RuntimeException("mLoadingStatusView is null");
        mLoadingStatusView.getOnFailClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A tap on the failure state simply repeats the whole request.
                startRequest();
            }
        });
        mLoadingStatusView.getOnNetErrorClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startRequest();
            }
        });
        // Starts hidden; startRequest, called right after in initView, switches it to LOADING.
        setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
    }

    protected void setLoadingStatus(LoadingStatusView.LoadingStatus status) {
        if (mLoadingStatusView != null)
            mLoadingStatusView.setStatus(status);
    }

    protected void startRequest() {
        setLoadingStatus(LoadingStatusView.LoadingStatus.LOADING);
        requestData();
    }

    private void requestData() {
        // Results are observed on the main thread because the handler changes views.
        TagObservable.getSearchTags(DefaultRequestParams.getPageParams()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<TagBean>>() {
            @Override
            public void onNext(List<TagBean> tagBeen) {
                // A null or empty page shows EMPTY and adds no chips.
                if (tagBeen == null || tagBeen.isEmpty()) {
                    setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
                    return;
                }
                setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
                addTagView(tagBeen);
            }
        });
    }


    private void addTagView(List<TagBean> tagBeen) {
        if (tagBeen == null || tagBeen.isEmpty())
            return;
        // Clears chips from an earlier request, e.g. after a retry, before adding the new page.
        mTagContentFl.removeAllViews();
        for (int i = 0;i < tagBeen.size();i ++) {
            // Only the name is copied into a new TagBean, so each chip receives just the received
            // tag's name; e.g. 3 received beans give 3 chips in list order.
            TagBean tagBean = new TagBean();
            tagBean.setName(tagBeen.get(i).getName());
            TagItemView tagItemView = TagItemView.getInstance(getContext());
            tagItemView.setItem(tagBean);
            mTagContentFl.addView(tagItemView);
        }
    }
}
