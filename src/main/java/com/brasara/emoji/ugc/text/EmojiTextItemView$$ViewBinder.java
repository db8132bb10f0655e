/*
 * Binds the TextView with id emoji_text_tv to an EmojiTextItemView's mEmojiTextTv field and clears
 * that field on unbind.
 */
package com.brasara.emoji.ugc.text;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class EmojiTextItemView$$ViewBinder<T extends EmojiTextItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the field name appears in its message.
    view = finder.findRequiredView(source, R.id.emoji_text_tv, "field 'mEmojiTextTv'");
    target.mEmojiTextTv = finder.castView(view, R.id.emoji_text_tv, "field 'mEmojiTextTv'");
  }

  @Override public void unbind(T target) {
    target.mEmojiTextTv = null;
  }
}
