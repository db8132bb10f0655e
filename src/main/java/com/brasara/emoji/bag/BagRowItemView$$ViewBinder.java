/*
 * Binds a BagRowItemView's required SpacingLinearLayout container to mBagLl, casting it to that
 * type, and unbind clears the field again.
 */
package com.brasara.emoji.bag;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.SpacingLinearLayout;

public class BagRowItemView$$ViewBinder<T extends BagRowItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bag_row_ll, "field 'mBagLl'");
    target.mBagLl = finder.castView(view, R.id.bag_row_ll, "field 'mBagLl'");
  }

  @Override public void unbind(T target) {
    target.mBagLl = null;
  }
}
