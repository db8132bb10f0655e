/*
 * Wires a BagItemView's layout children into its fields and connects the delete and edit views to
 * its click handlers, while unbind clears the same fields. Every lookup goes through
 * findRequiredView, so bind must run against the inflated bag item layout, and each of these ids
 * must be present in it. Typed fields go through castView; plain View fields take the found view
 * directly.
 */
package com.brasara.emoji.bag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BagItemView$$ViewBinder<T extends BagItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView turns the found view into the field's declared type, here the SimpleDraweeView that
    // holds the cover image.
    view = finder.findRequiredView(source, R.id.bag_cover_iv, "field 'mCoverIv'");
    target.mCoverIv = finder.castView(view, R.id.bag_cover_iv, "field 'mCoverIv'");
    view = finder.findRequiredView(source, R.id.bag_name_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.bag_name_tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.bag_desc_tv, "field 'mDescTv'");
    target.mDescTv = finder.castView(view, R.id.bag_desc_tv, "field 'mDescTv'");
    // This view both fills mDeleteView and gets the listener that calls onDeleteClick, which is
    // why the description names both a field and a method.
    view = finder.findRequiredView(source, R.id.bag_delete_view, "field 'mDeleteView' and method 'onDeleteClick'");
    target.mDeleteView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap opens a single
    // confirmation dialog instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bag_edit_view, "field 'mEditView' and method 'onEditClick'");
    target.mEditView = view;
    // Same debounced wiring as the delete view, but it calls onEditClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
    // The next views are only shown or hidden by the target, so no cast is needed.
    view = finder.findRequiredView(source, R.id.split_line, "field 'mSplitlineView'");
    target.mSplitlineView = view;
    view = finder.findRequiredView(source, R.id.right_view, "field 'mRightView'");
    target.mRightView = view;
    view = finder.findRequiredView(source, R.id.bag_own_tv, "field 'mOwnView'");
    target.mOwnView = view;
    view = finder.findRequiredView(source, R.id.bag_lock_iv, "field 'mLockIv'");
    target.mLockIv = finder.castView(view, R.id.bag_lock_iv, "field 'mLockIv'");
    view = finder.findRequiredView(source, R.id.is_down_view, "field 'mIsDownloadView'");
    target.mIsDownloadView = view;
  }

  /**
   * Only field references are cleared here; click listeners set during bind stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mCoverIv = null;
    target.mNameTv = null;
    target.mDescTv = null;
    target.mDeleteView = null;
    target.mEditView = null;
    target.mSplitlineView = null;
    target.mRightView = null;
    target.mOwnView = null;
    target.mLockIv = null;
    target.mIsDownloadView = null;
  }
}
