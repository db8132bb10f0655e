/*
 * Binds the row's one required container, the SpacingLinearLayout that holds the emoji items; a
 * layout without emoji_row_ll fails here, and unbind clears the field.
 */
package com.brasara.emoji.emoji;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class EmojiRowItemView$$ViewBinder<T extends EmojiRowItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emoji_row_ll, "field 'mBagLl'");
    target.mBagLl = finder.castView(view, R.id.emoji_row_ll, "field 'mBagLl'");
  }

  @Override public void unbind(T target) {
    target.mBagLl = null;
  }
}
