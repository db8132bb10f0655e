/*
 * A footer view that shows one of three child panels (loading, empty or failed) or hides its root,
 * all through setStatus. Instances come from inflating footer_status_view through getInstance. Its
 * binder fills the view fields, which must be bound before setStatus or getOnFailClick run. Taps
 * on the failure panel reach callers as an Observable.
 */
package com.brasara.emoji.view.staus;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class FooterStatusView extends BaseRelativeLayoutView {
    /*底部加载更多*/
    @Bind(R.id.loading_layout)
    View mLoadMoreLayout;
    /*加载列表为空*/
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    /*加载失败*/
    @Bind(R.id.fail_layout)
    View mFailLayout;

    @Bind(R.id.footer_view_rl)
    View mFooterRootView;

    /**
     * The cast succeeds only if the root element of footer_status_view is a FooterStatusView.
     * Passing null as the parent means the inflated view gets no layout params from a parent until
     * something adds it to one.
     */
    public static FooterStatusView getInstance(LayoutInflater inflater) {
        return (FooterStatusView) inflater.inflate(R.layout.footer_status_view, null);
    }

    public static FooterStatusView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public FooterStatusView(Context context) {
        super(context);
    }

    public FooterStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FooterStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every call starts by resetting: the root is made visible and all three panels gone. Then at
     * most one branch turns something back on. For example, FAIL leaves only mFailLayout showing,
     * and GONE hides the root. A null status leaves the root visible with every panel hidden.
     */
    public void setStatus(FooterStatusView.LoadingStatus status) {
        mFooterRootView.setVisibility(VISIBLE);
        mLoadMoreLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);

        if (status == LoadingStatus.LOADING) {
            mLoadMoreLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.FAIL){
            mFailLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.EMPTY) {
            mEmptyLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.GONE) {
            mFooterRootView.setVisibility(GONE);
        }
    }

    /**
     * Emits once per click on the failure panel. RxView.clicks sets the view's click listener
     * while subscribed, so a second subscriber on the same view replaces the first.
     */
    public Observable<Void> getOnFailClick() {
        return RxView.clicks(mFailLayout);
    }

    /**
     * Separate from LoadingStatusView.LoadingStatus. The two enums share names but are distinct
     * types and cannot be passed for each other.
     */
    public enum LoadingStatus {
        LOADING,
        FAIL,
        EMPTY,
        GONE
    }
}
