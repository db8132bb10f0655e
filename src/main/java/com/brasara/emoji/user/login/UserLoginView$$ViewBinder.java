/*
 * Binds the QQ and WX login buttons, the last-login text and the join view into UserLoginView. It
 * routes the two buttons to onQQLoginClick and WXLoginClick through debouncing listeners. All four
 * views are required, and unbind clears the four fields without removing the listeners.
 */
package com.brasara.emoji.user.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

public class UserLoginView$$ViewBinder<T extends UserLoginView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_qq_view, "field 'mLoginQQ' and method 'onQQLoginClick'");
    // Kept as a plain View, so only the id lookup can fail, not a cast.
    target.mLoginQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onQQLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.login_wx_view, "field 'mLoginWX' and method 'WXLoginClick'");
    target.mLoginWX = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.WXLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_last_login_tv, "field 'mLastTv'");
    target.mLastTv = finder.castView(view, R.id.user_last_login_tv, "field 'mLastTv'");
    // This is the only bound view without a click listener; UserLoginView just restyles its
    // background.
    view = finder.findRequiredView(source, R.id.join_qq_view, "field 'mJoinQQGroupView'");
    target.mJoinQQGroupView = view;
  }

  @Override public void unbind(T target) {
    target.mLoginQQ = null;
    target.mLoginWX = null;
    target.mLastTv = null;
    target.mJoinQQGroupView = null;
  }
}
