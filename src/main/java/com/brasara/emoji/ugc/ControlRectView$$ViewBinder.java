/*
 * ButterKnife binder: bind looks up the delete handle, the transform handle and the content image
 * inside source by id and stores them in the target's package-visible fields, and unbind clears
 * those fields. findRequiredView fails when an id is missing from the layout.
 */
package com.brasara.emoji.ugc;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class ControlRectView$$ViewBinder<T extends com.brasara.emoji.ugc.ControlRectView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_view, "field 'mDeleteView'");
    target.mDeleteView = view;
    view = finder.findRequiredView(source, R.id.transform_view, "field 'mTransformView'");
    target.mTransformView = view;
    view = finder.findRequiredView(source, R.id.content_image_iv, "field 'mContentIv'");
    // castView converts the found view to the field's SimpleDraweeView type.
    target.mContentIv = finder.castView(view, R.id.content_image_iv, "field 'mContentIv'");
  }

  @Override
  public void unbind(T target) {
    target.mDeleteView = null;
    target.mTransformView = null;
    target.mContentIv = null;
  }
}
