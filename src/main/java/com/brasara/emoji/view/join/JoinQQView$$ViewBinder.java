/*
 * Binds the required join-group image into mJoinQQGroupView and routes its clicks to
 * onJoinQQGroupClick through ButterKnife's debouncing listener, which ignores rapid repeat clicks.
 * Unbind clears the field but leaves the listener attached to the view.
 */
package com.brasara.emoji.view.join;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class JoinQQView$$ViewBinder<T extends JoinQQView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.join_qqgroup_view, "field 'mJoinQQGroupView' and method 'onJoinQQGroupClick'");
    target.mJoinQQGroupView = finder.castView(view, R.id.join_qqgroup_view, "field 'mJoinQQGroupView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinQQGroupClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mJoinQQGroupView = null;
  }
}
