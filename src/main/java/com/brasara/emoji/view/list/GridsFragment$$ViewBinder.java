/*
 * Extends the base binder to also bind the grid view. Unlike the base lookups, the grid is
 * required, so a layout without it fails at bind time with the field name in the message. Unbind
 * clears the grid after the base fields.
 */
package com.brasara.emoji.view.list;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.HeaderGridView;

public class GridsFragment$$ViewBinder<T extends GridsFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mGridView'");
    target.mGridView = (HeaderGridView) finder.castView(view, R.id.list, "field 'mGridView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mGridView = null;
  }
}
