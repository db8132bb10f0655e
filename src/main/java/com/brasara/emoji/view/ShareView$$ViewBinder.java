/*
 * Finds the nested ShareContentView by id, checks its type and stores it on the ShareView, and
 * unbind clears it. A missing or differently typed view makes binding fail.
 */
package com.brasara.emoji.view;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

// Generated code from Butter Knife. Do not modify!
public class ShareView$$ViewBinder<T extends com.brasara.emoji.view.ShareView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_content_view, "field 'mShareContentView'");
    target.mShareContentView = (ShareContentView) finder.castView(view, R.id.share_content_view, "field 'mShareContentView'");
  }

  @Override public void unbind(T target) {
    target.mShareContentView = null;
  }
}
