/*
 * Binds the pull-to-refresh frame and the loading status view from the fragment's layout onto its
 * fields, and clears them again on unbind. Both lookups are optional, so a layout without either
 * id leaves that field null instead of failing here. The grid and list binders call this first and
 * then bind their own list view.
 */
package com.brasara.emoji.view.list;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.staus.LoadingStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.rotate_header_list_view_frame, null);
    target.ptrLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.rotate_header_list_view_frame, "field 'ptrLayout'");
    view = finder.findOptionalView(source, R.id.loading_status_view, null);
    target.mLoadingStatusView = (LoadingStatusView) finder.castView(view, R.id.loading_status_view, "field 'mLoadingStatusView'");

  }

  /**
   * Nulling the fields drops the fragment's references to the destroyed view tree;
   * BaseListFragment.onDestroyView triggers this through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.ptrLayout = null;
    target.mLoadingStatusView = null;
  }
}
