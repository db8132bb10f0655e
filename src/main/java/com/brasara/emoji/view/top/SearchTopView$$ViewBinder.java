/*
 * Binds SearchTopView's search field to the view with id top_search_view, after the parent binder
 * has bound the back-bar fields, and clears that field again on unbind.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.search.TopSearchView;

public class SearchTopView$$ViewBinder<T extends SearchTopView> extends BackTopView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing, so a layout without top_search_view cannot be
    // bound.
    view = finder.findRequiredView(source, R.id.top_search_view, "field 'mSearchView'");
    target.mSearchView = (TopSearchView) finder.castView(view, R.id.top_search_view, "field 'mSearchView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSearchView = null;
  }
}
