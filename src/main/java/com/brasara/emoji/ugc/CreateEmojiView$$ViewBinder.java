/*
 * Connects the views found under a source to the fields and handler methods of a CreateEmojiView
 * target. bind looks up each id and stores five of the views in the target's fields. It also
 * attaches click, long-click or focus listeners that forward to the target's handlers, and three
 * ids get listeners only. unbind clears the five fields but leaves the listeners on the views.
 */
package com.brasara.emoji.ugc;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

@SuppressWarnings("unchecked") public class CreateEmojiView$$ViewBinder<T extends CreateEmojiView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing under source;
    // castView then narrows the view to the field's declared type.
    view = (View) finder.findRequiredView(source, R.id.create_emoji_asseble_view, "field 'mCreateViewAssebleRl' and method 'onCreateViewClick'");
    target.mCreateViewAssebleRl = finder.castView(view, R.id.create_emoji_asseble_view, "field 'mCreateViewAssebleRl'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateViewClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.create_emoji_view, "field 'mCreateViewRl'");
    target.mCreateViewRl = finder.castView(view, R.id.create_emoji_view, "field 'mCreateViewRl'");
    view = (View) finder.findRequiredView(source, R.id.create_emoji_text_tv, "field 'mEmojiTextTv' and method 'onEmojiTextFocusChange'");
    target.mEmojiTextTv = finder.castView(view, R.id.create_emoji_text_tv, "field 'mEmojiTextTv'");
    // Only the hasFocus flag is forwarded to the target.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onEmojiTextFocusChange(p1);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.collection_view, "field 'mCollectionView' and method 'onCollectionClick'");
    // Fields declared as plain View need no cast.
    target.mCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectionClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.download_view, "field 'mDownloadView' and method 'onDownloadClick'");
    target.mDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.random_view, "method 'onRandomClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRandomClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.send_to_qq_view, "method 'onQQClick' and method 'onQQLongClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick();
      }
    });
    // The target's result is returned as is, so the target decides whether the long press is
    // consumed and the following click skipped.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onQQLongClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.send_to_wx_view, "method 'onWXClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWXClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCreateViewAssebleRl = null;
    target.mCreateViewRl = null;
    target.mEmojiTextTv = null;
    target.mCollectionView = null;
    target.mDownloadView = null;
  }
}
