/*
 * Binds the user bag list fragment's views after the parent binder has run. The bottom bar is
 * stored on the fragment, and the create button forwards clicks to onCreateClick. unbind clears
 * the stored bar so the fragment keeps no reference to the old view.
 */
package com.brasara.emoji.bag.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.view.list.ListsFragment$$ViewBinder;

public class UserBaglistFragment$$ViewBinder<T extends UserBaglistFragment> extends ListsFragment$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bottom_rl, "field 'mBottomRl'");
    target.mBottomRl = view;
    view = finder.findRequiredView(source, R.id.create_emoji_bag_view, "method 'onCreateClick'");
    // The debouncing listener drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mBottomRl = null;
  }
}
