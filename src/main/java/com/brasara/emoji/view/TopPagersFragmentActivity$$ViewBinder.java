/*
 * Binds the pager activity's views: the parent binder fills the top bar first, then the required
 * view pager and the optional tab strip; unbind clears these after the parent.
 */
package com.brasara.emoji.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.page.NavTabLayoutView;

public class TopPagersFragmentActivity$$ViewBinder<T extends TopPagersFragmentActivity> extends TopSignleFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // With no description passed, a layout without the tab strip leaves mTabLayoutView null
    // instead of failing.
    view = finder.findOptionalView(source, R.id.navtab_layout_view, null);
    target.mTabLayoutView = finder.castView(view, R.id.navtab_layout_view, "field 'mTabLayoutView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mViewPager = null;
    target.mTabLayoutView = null;
  }
}
