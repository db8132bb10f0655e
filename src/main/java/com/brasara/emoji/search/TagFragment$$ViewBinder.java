/*
 * Looks up a TagFragment's tag flow layout and loading status view in its inflated layout and
 * assigns them to its fields. The lookup fails when either id is missing, and unbind sets both
 * fields back to null.
 */
package com.brasara.emoji.search;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.staus.LoadingStatusView;

import org.apmem.tools.layouts.FlowLayout;

public class TagFragment$$ViewBinder<T extends TagFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so tag_fragment must contain tag_fl and loading_status_view.
    view = finder.findRequiredView(source, R.id.tag_fl, "field 'mTagContentFl'");
    target.mTagContentFl = finder.castView(view, R.id.tag_fl, "field 'mTagContentFl'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'mLoadingStatusView'");
    target.mLoadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'mLoadingStatusView'");
  }

  @Override public void unbind(T target) {
    target.mTagContentFl = null;
    target.mLoadingStatusView = null;
  }
}
