/*
 * Connects a HomeListHeaderView to its layout. bind looks up six views by id and stores them in
 * the target's fields. Taps on the chat and PK views go through debouncing listeners to
 * onChatClick and onPkClick, while the join view is bound without a click handler. unbind only
 * clears the six fields; the click listeners stay on the views.
 */
package com.brasara.emoji.nav.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.view.SpacingGridLayout;

public class HomeListHeaderView$$ViewBinder<T extends com.brasara.emoji.nav.home.HomeListHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_gl, "field 'mBannerGl'");
    target.mBannerGl = finder.castView(view, R.id.banner_gl, "field 'mBannerGl'");
    // findRequiredView fails if chat_view is absent, since both the field and the click handler
    // need it.
    view = finder.findRequiredView(source, R.id.chat_view, "field 'mChatView' and method 'onChatClick'");
    target.mChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pk_view, "field 'mPkView' and method 'onPkClick'");
    target.mPkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.chat_view_tv, "field 'mChatTv'");
    target.mChatTv = finder.castView(view, R.id.chat_view_tv, "field 'mChatTv'");
    view = finder.findRequiredView(source, R.id.pk_view_tv, "field 'mPkTv'");
    target.mPkTv = finder.castView(view, R.id.pk_view_tv, "field 'mPkTv'");
    view = finder.findRequiredView(source, R.id.join_qq_view, "field 'mJoinQQGroupView'");
    target.mJoinQQGroupView = view;
  }

  @Override
  public void unbind(T target) {
    target.mBannerGl = null;
    target.mChatView = null;
    target.mPkView = null;
    target.mChatTv = null;
    target.mPkTv = null;
    target.mJoinQQGroupView = null;
  }
}
