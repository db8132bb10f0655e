/*
 * Binds the base list fields first and then the preview view. The preview is optional: a layout
 * without it leaves mPreviewEmojiView null, which EmojiListFragment checks before each use. unbind
 * clears it after the base fields.
 */
package com.brasara.emoji.emoji;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.list.ListsFragment$$ViewBinder;

public class EmojiListFragment$$ViewBinder<T extends EmojiListFragment> extends ListsFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.preview_emoji_view, null);
    target.mPreviewEmojiView = finder.castView(view, R.id.preview_emoji_view, "field 'mPreviewEmojiView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPreviewEmojiView = null;
  }
}
