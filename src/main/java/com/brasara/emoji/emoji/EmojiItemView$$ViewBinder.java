/*
 * Connects an EmojiItemView to the views in its inflated layout. bind looks up each child by id,
 * casting it where the field has a narrower type, and makes the whole item clickable; unbind
 * clears the same seven fields.
 */
package com.brasara.emoji.emoji;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

public class EmojiItemView$$ViewBinder<T extends EmojiItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so the layout must contain all seven of these
    // views.
    view = finder.findRequiredView(source, R.id.image_iv, "field 'mImageIv'");
    target.mImageIv = finder.castView(view, R.id.image_iv, "field 'mImageIv'");
    view = finder.findRequiredView(source, R.id.is_gif_view, "field 'mIsGifView'");
    target.mIsGifView = view;
    view = finder.findRequiredView(source, R.id.delete_view, "field 'mDeleteView'");
    target.mDeleteView = view;
    view = finder.findRequiredView(source, R.id.selected_view, "field 'mSelectedView'");
    target.mSelectedView = view;
    view = finder.findRequiredView(source, R.id.status_view, "field 'mStatusView'");
    target.mStatusView = view;
    view = finder.findRequiredView(source, R.id.status_tv, "field 'mStatusTv'");
    target.mStatusTv = finder.castView(view, R.id.status_tv, "field 'mStatusTv'");
    view = finder.findRequiredView(source, R.id.is_down_view, "field 'mIsDownloadView'");
    target.mIsDownloadView = view;
    // The listener is set on the item root rather than on a child, so a tap anywhere on the item
    // reaches onClick; the debouncing base filters out rapid repeat taps.
    view = target;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.mImageIv = null;
    target.mIsGifView = null;
    target.mDeleteView = null;
    target.mSelectedView = null;
    target.mStatusView = null;
    target.mStatusTv = null;
    target.mIsDownloadView = null;
  }
}
