/*
 * Binds the required top bar container R.id.top_view_ll into mTopViewLl, so binding fails if the
 * layout lacks it, and clears the field on unbind; the pager activity's binder extends this one.
 */
package com.brasara.emoji.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class TopSignleFragmentActivity$$ViewBinder<T extends TopSignleFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_view_ll, "field 'mTopViewLl'");
    target.mTopViewLl = finder.castView(view, R.id.top_view_ll, "field 'mTopViewLl'");
  }

  @Override public void unbind(T target) {
    target.mTopViewLl = null;
  }
}
