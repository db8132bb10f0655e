/*
 * Fills LoadingStatusView's seven view fields by id from a source, and nulls them on unbind. The
 * retry fields point at neterror_tv and fail_tv, which are separate ids from the network-error and
 * failure layouts. Click streams and visibility toggles therefore act on different views.
 */
package com.brasara.emoji.view.staus;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class LoadingStatusView$$ViewBinder<T extends LoadingStatusView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if loading_status_view is absent. castView then throws with the
        // same field description if the view found is not a LoadingStatusView.
        view = finder.findRequiredView(source, R.id.loading_status_view, "field 'mLoadingStatusView'");
        target.mLoadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'mLoadingStatusView'");
        view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadLayout'");
        target.mLoadLayout = view;
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = view;
        view = finder.findRequiredView(source, R.id.fail_layout, "field 'mFailLayout'");
        target.mFailLayout = view;
        view = finder.findRequiredView(source, R.id.neterror_layout, "field 'mNetErrorLayout'");
        target.mNetErrorLayout = view;
        view = finder.findRequiredView(source, R.id.neterror_tv, "field 'mNetErrorRetry'");
        target.mNetErrorRetry = view;
        view = finder.findRequiredView(source, R.id.fail_tv, "field 'mFailRetry'");
        target.mFailRetry = view;
    }

    /**
     * Once this runs, setStatus and the click getters would dereference null fields, so the view
     * must not be driven after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mLoadingStatusView = null;
        target.mLoadLayout = null;
        target.mEmptyLayout = null;
        target.mFailLayout = null;
        target.mNetErrorLayout = null;
        target.mNetErrorRetry = null;
        target.mFailRetry = null;
    }
}
