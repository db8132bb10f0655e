/*
 * A status view that switches among loading, empty, failure and network-error panels, or hides the
 * view bound as mLoadingStatusView, all through setStatus. It is built by inflating
 * loading_status_view via getInstance, and its binder sets its fields. Binding must happen before
 * setStatus or the click getters are used. Retry taps on the failure and network-error retry views
 * reach callers as Observables.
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

public class LoadingStatusView extends BaseRelativeLayoutView {
    /**
     * Found by the id loading_status_view in the bound layout. setStatus makes it visible on every
     * call and hides it only for GONE.
     */
    @Bind(R.id.loading_status_view)
    protected LoadingStatusView mLoadingStatusView;

    /*正在加载界面*/
    @Bind(R.id.loading_layout)
    View mLoadLayout;
    /*加载列表为空*/
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    /*加载失败*/
    @Bind(R.id.fail_layout)
    View mFailLayout;
    /*网络错误*/
    @Bind(R.id.neterror_layout)
    View mNetErrorLayout;
    /*网络错误重试*/
    @Bind(R.id.neterror_tv)
    View mNetErrorRetry;
    @Bind(R.id.fail_tv)
    View mFailRetry;

    public static LoadingStatusView getInstance(LayoutInflater inflater) {
        return (LoadingStatusView) inflater.inflate(R.layout.loading_status_view, null);
    }

    public static LoadingStatusView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public LoadingStatusView(Context context) {
        super(context);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Resets first: mLoadingStatusView is made visible and all four panels gone, then at most one
     * panel is shown. For example, NETERROR shows only mNetErrorLayout, and GONE hides
     * mLoadingStatusView. A null status leaves it visible with no panel shown.
     */
    public void setStatus(LoadingStatus status) {
        mLoadingStatusView.setVisibility(VISIBLE);
        mLoadLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mFailLayout.setVisibility(GONE);
        mNetErrorLayout.setVisibility(GONE);

        if (status == LoadingStatus.LOADING) {
            mLoadLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.FAIL){
            mFailLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.EMPTY) {
            mEmptyLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.NETERROR) {
            mNetErrorLayout.setVisibility(VISIBLE);
        } else if (status == LoadingStatus.GONE) {
            mLoadingStatusView.setVisibility(GONE);
        }
    }

    /**
     * Emits on each click of mNetErrorRetry, a view distinct from mNetErrorLayout, so taps
     * elsewhere on that panel do not emit. Each subscription sets the view's click listener, so
     * only the latest subscriber receives clicks.
     */
    public Observable<Void> getOnNetErrorClick() {
        return RxView.clicks(mNetErrorRetry);
    }

    public Observable<Void> getOnFailClick() {
        return RxView.clicks(mFailRetry);
    }

    /**
     * NETERROR sits between FAIL and EMPTY, so the ordinals differ from
     * FooterStatusView.LoadingStatus. The two enums are not interchangeable.
     */
    public enum LoadingStatus {
        LOADING,
        FAIL,
        NETERROR,
        EMPTY,
        GONE
    }
}
