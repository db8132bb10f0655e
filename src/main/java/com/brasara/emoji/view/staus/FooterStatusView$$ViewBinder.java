/*
 * Connects FooterStatusView's four view fields to children found by id in a source, and clears
 * them again. bind must run before setStatus or getOnFailClick touch those fields. After unbind
 * they are null, so setStatus would then throw.
 */
package com.brasara.emoji.view.staus;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class FooterStatusView$$ViewBinder<T extends FooterStatusView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent and names the field from the description
        // string. A layout missing any of these four ids therefore fails at bind time rather than
        // later.
        view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadMoreLayout'");
        target.mLoadMoreLayout = view;
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = view;
        view = finder.findRequiredView(source, R.id.fail_layout, "field 'mFailLayout'");
        target.mFailLayout = view;
        view = finder.findRequiredView(source, R.id.footer_view_rl, "field 'mFooterRootView'");
        target.mFooterRootView = view;
    }

    @Override
    public void unbind(T target) {
        target.mLoadMoreLayout = null;
        target.mEmptyLayout = null;
        target.mFailLayout = null;
        target.mFooterRootView = null;
    }
}
