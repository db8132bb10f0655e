/*
 * Fills PagersFragment's view fields from the inflated layout. The pager is required, so
 * ButterKnife throws if R.id.viewpager is missing, while the tab view is optional and is left null
 * without R.id.navtab_layout_view. unbind clears both, so the fragment keeps no views after
 * BaseFragment.onDestroyView.
 */
package com.brasara.emoji.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.page.NavTabLayoutView;

public class PagersFragment$$ViewBinder<T extends PagersFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View res = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(res, R.id.viewpager, "field 'mViewPager'");
        View res1 = (View) finder.findOptionalView(source, R.id.navtab_layout_view, null);
        target.mTabLayoutView = (NavTabLayoutView) finder.castView(res1, R.id.navtab_layout_view, "field 'mTabLayoutView'");
    }

    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.mTabLayoutView = null;
    }
}
