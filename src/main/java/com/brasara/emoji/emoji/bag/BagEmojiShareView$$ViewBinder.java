/*
 * Finds the share_content_view child and assigns it to mShareContentView on bind, failing through
 * the finder if it is missing or of another type, and clears the field on unbind.
 */
package com.brasara.emoji.emoji.bag;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.ShareContentView;

public class BagEmojiShareView$$ViewBinder<T extends BagEmojiShareView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_content_view, "field 'mShareContentView'");
    target.mShareContentView = (ShareContentView) finder.castView(view, R.id.share_content_view, "field 'mShareContentView'");
  }

  @Override public void unbind(T target) {
    target.mShareContentView = null;
  }
}
