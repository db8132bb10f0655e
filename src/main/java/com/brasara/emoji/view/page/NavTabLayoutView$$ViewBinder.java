/*
 * Binds the nav_content_ll child of a NavTabLayoutView to its SpacingLinearLayout field through
 * ButterKnife, failing with the quoted field name if the id is missing. unbind clears that field.
 */
package com.brasara.emoji.view.page;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.SpacingLinearLayout;

public class NavTabLayoutView$$ViewBinder<T extends NavTabLayoutView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_content_ll, "field 'mNavTabContentView'");
    target.mNavTabContentView = finder.castView(view, R.id.nav_content_ll, "field 'mNavTabContentView'");
  }

  @Override public void unbind(final T target) {
    target.mNavTabContentView = null;
  }
}
