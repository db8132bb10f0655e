/*
 * Looks up the three views that NavUserFragment needs in the source view by resource id and
 * assigns them to its fields, after the parent binder has bound its own views. On unbind it clears
 * those fields, so the fragment keeps no references to the old views.
 */
package com.brasara.emoji.nav.user;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.user.UserInfoView;
import com.brasara.emoji.view.PagersFragment$$ViewBinder;
import com.brasara.emoji.view.top.UserTopView;

public class NavUserFragment$$ViewBinder<T extends NavUserFragment> extends PagersFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from the layout. The quoted field name is only
    // used to say which field failed.
    view = finder.findRequiredView(source, R.id.user_info_view, "field 'mUserInfoView'");
    target.mUserInfoView = finder.castView(view, R.id.user_info_view, "field 'mUserInfoView'");
    view = finder.findRequiredView(source, R.id.login_cover_view, "field 'mLoginCoverView'");
    // The login cover is kept as a plain View, so it needs no cast.
    target.mLoginCoverView = view;
    view = finder.findRequiredView(source, R.id.top_view_ll, "field 'mUserTopView'");
    target.mUserTopView = finder.castView(view, R.id.top_view_ll, "field 'mUserTopView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mUserInfoView = null;
    target.mLoginCoverView = null;
    target.mUserTopView = null;
  }
}
