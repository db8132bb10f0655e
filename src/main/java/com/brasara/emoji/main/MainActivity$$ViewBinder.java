/*
 * Binds the view with id nav_bar_view from the source into the activity's mNavBarView field,
 * failing if it is missing, and sets that field back to null on unbind.
 */
package com.brasara.emoji.main;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.nav.NavBarView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_bar_view, "field 'mNavBarView'");
    target.mNavBarView = finder.castView(view, R.id.nav_bar_view, "field 'mNavBarView'");
  }

  @Override public void unbind(T target) {
    target.mNavBarView = null;
  }
}
