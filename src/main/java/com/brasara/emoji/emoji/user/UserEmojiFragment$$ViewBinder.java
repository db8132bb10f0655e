/*
 * Binds the user emoji fragment's views after the parent list binder has bound its own. It stores
 * the bottom bar view in mBottomRl and makes a tap on the upload view call onUploadEmojiClick
 * through a debounced listener.
 */
package com.brasara.emoji.emoji.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.emoji.EmojiListFragment$$ViewBinder;

public class UserEmojiFragment$$ViewBinder<T extends UserEmojiFragment> extends EmojiListFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.bottom_rl, "field 'mBottomRl'");
    target.mBottomRl = view;
    view = finder.findRequiredView(source, R.id.upload_emoji_view, "method 'onUploadEmojiClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUploadEmojiClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Only mBottomRl is cleared here; the upload view's click listener stays attached to that
    // view.
    target.mBottomRl = null;
  }
}
