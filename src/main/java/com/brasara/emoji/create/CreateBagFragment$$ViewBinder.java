/*
 * Connects the fragment's two CountEditText fields to the views with ids bag_name_et and
 * bag_desc_et. bind fails if either view is missing, and unbind clears both references.
 */
package com.brasara.emoji.create;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class CreateBagFragment$$ViewBinder<T extends com.brasara.emoji.create.CreateBagFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bag_name_et, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.bag_name_et, "field 'mNameEt'");
    view = finder.findRequiredView(source, R.id.bag_desc_et, "field 'mDescEt'");
    target.mDescEt = finder.castView(view, R.id.bag_desc_et, "field 'mDescEt'");
  }

  @Override
  public void unbind(T target) {
    target.mNameEt = null;
    target.mDescEt = null;
  }
}
