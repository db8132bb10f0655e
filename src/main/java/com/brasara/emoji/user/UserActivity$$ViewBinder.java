/*
 * Binds UserActivity's user info view after the views that the parent binder handles, and clears
 * that field again on unbind.
 */
package com.brasara.emoji.user;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.TopPagersFragmentActivity$$ViewBinder;

public class UserActivity$$ViewBinder<T extends UserActivity> extends TopPagersFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the parent binder first so that the parent's fields are bound before this one.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_info_view, "field 'mUserInfoView'");
    target.mUserInfoView = finder.castView(view, R.id.user_info_view, "field 'mUserInfoView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mUserInfoView = null;
  }
}
