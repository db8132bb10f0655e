/*
 * Binds the five navigation views of a NavBarView. bind looks each id up in the source through the
 * ButterKnife finder and stores the view in the matching package-visible field, and unbind nulls
 * the same five fields.
 */
package com.brasara.emoji.nav;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class NavBarView$$ViewBinder<T extends com.brasara.emoji.nav.NavBarView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name when the id is absent, so a layout
    // missing any nav item stops binding at that item.
    view = finder.findRequiredView(source, R.id.nav_emoji_bag, "field 'mEmojiBagView'");
    target.mEmojiBagView = view;
    view = finder.findRequiredView(source, R.id.nav_diy, "field 'mDiyView'");
    target.mDiyView = view;
    view = finder.findRequiredView(source, R.id.nav_emoji, "field 'mEmojiView'");
    target.mEmojiView = view;
    view = finder.findRequiredView(source, R.id.nav_rings, "field 'mRingsView'");
    target.mRingsView = view;
    view = finder.findRequiredView(source, R.id.nav_user, "field 'mUserView'");
    target.mUserView = view;
  }

  @Override public void unbind(T target) {
    target.mEmojiBagView = null;
    target.mDiyView = null;
    target.mEmojiView = null;
    target.mRingsView = null;
    target.mUserView = null;
  }
}
