/*
 * Wires the views of a ShareContentView to its fields and clears them again. bind looks up each of
 * the fifteen ids under source and stores the result on target, and unbind nulls the same fifteen
 * fields. ButterKnife.bind and ButterKnife.unbind reach these two methods.
 */
package com.brasara.emoji.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

// Generated code from Butter Knife. Do not modify!
public class ShareContentView$$ViewBinder<T extends com.brasara.emoji.view.ShareContentView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If an id is absent under source, findRequiredView fails and names
   * the field from the description string, such as field 'mQQView', so a layout missing any of
   * these ids cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_wx_view, "field 'mWXSessionView'");
    target.mWXSessionView = view;
    view = finder.findRequiredView(source, R.id.share_timeline_view, "field 'mWXTimelineView'");
    target.mWXTimelineView = view;
    view = finder.findRequiredView(source, R.id.share_qq_view, "field 'mQQView'");
    target.mQQView = view;
    view = finder.findRequiredView(source, R.id.share_qzone_view, "field 'mQQZoneView'");
    target.mQQZoneView = view;
    view = finder.findRequiredView(source, R.id.share_more_view, "field 'mMoreView'");
    target.mMoreView = view;
    view = finder.findRequiredView(source, R.id.share_wx_view_tv, "field 'mWXSessionViewTv'");
    target.mWXSessionViewTv = view;
    view = finder.findRequiredView(source, R.id.share_timeline_view_tv, "field 'mWXTimelineViewTv'");
    target.mWXTimelineViewTv = view;
    view = finder.findRequiredView(source, R.id.share_qq_view_tv, "field 'mQQViewTv'");
    target.mQQViewTv = view;
    view = finder.findRequiredView(source, R.id.share_qzone_view_tv, "field 'mQQZoneViewTv'");
    target.mQQZoneViewTv = view;
    view = finder.findRequiredView(source, R.id.share_more_view_tv, "field 'mMoreViewTv'");
    target.mMoreViewTv = view;
    // The four icon fields typed ImageView go through castView, which checks the found view's type
    // and reports the field on a mismatch. mMoreViewIv below is a plain View and is assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.share_wx_view_iv, "field 'mWXSessionViewIv'");
    target.mWXSessionViewIv = (ImageView) finder.castView(view, R.id.share_wx_view_iv, "field 'mWXSessionViewIv'");
    view = finder.findRequiredView(source, R.id.share_timeline_view_iv, "field 'mWXTimelineViewIv'");
    target.mWXTimelineViewIv = (ImageView) finder.castView(view, R.id.share_timeline_view_iv, "field 'mWXTimelineViewIv'");
    view = finder.findRequiredView(source, R.id.share_qq_view_iv, "field 'mQQViewIv'");
    target.mQQViewIv = (ImageView) finder.castView(view, R.id.share_qq_view_iv, "field 'mQQViewIv'");
    view = finder.findRequiredView(source, R.id.share_qzone_view_iv, "field 'mQQZoneViewIv'");
    target.mQQZoneViewIv = (ImageView) finder.castView(view, R.id.share_qzone_view_iv, "field 'mQQZoneViewIv'");
    view = finder.findRequiredView(source, R.id.share_more_view_iv, "field 'mMoreViewIv'");
    target.mMoreViewIv = view;
  }

  /**
   * Clearing every field drops the references to the view tree. After this, target methods that
   * dereference a field without a null check, such as the click observables, must not be called.
   */
  @Override public void unbind(T target) {
    target.mWXSessionView = null;
    target.mWXTimelineView = null;
    target.mQQView = null;
    target.mQQZoneView = null;
    target.mMoreView = null;
    target.mWXSessionViewTv = null;
    target.mWXTimelineViewTv = null;
    target.mQQViewTv = null;
    target.mQQZoneViewTv = null;
    target.mMoreViewTv = null;
    target.mWXSessionViewIv = null;
    target.mWXTimelineViewIv = null;
    target.mQQViewIv = null;
    target.mQQZoneViewIv = null;
    target.mMoreViewIv = null;
  }
}
