/*
 * Connects a BannerItemView to its inflated layout. bind looks up the cover image and the two text
 * views by id, stores them in the target's fields, and routes a tap anywhere on the item to the
 * target's onClick. unbind clears the three fields again.
 */
package com.brasara.emoji.nav.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerItemView$$ViewBinder<T extends com.brasara.emoji.nav.home.BannerItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_iamge_iv, "field 'mCoverIv'");
    target.mCoverIv = finder.castView(view, R.id.banner_iamge_iv, "field 'mCoverIv'");
    view = finder.findRequiredView(source, R.id.banner_name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.banner_name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.banner_desc_tv, "field 'descTv'");
    target.descTv = finder.castView(view, R.id.banner_desc_tv, "field 'descTv'");
    // @OnClick without an id binds the whole item view
    view = target;
    // The debouncing listener filters out rapid repeated taps before onClick runs. unbind leaves
    // this listener on the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCoverIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}
