/*
 * Connects the four child views of a NavTabItemView to its fields through ButterKnife. bind looks
 * up each id in the source view and fails with the quoted field name if an id is missing. unbind
 * clears the same four fields.
 */
package com.brasara.emoji.view.page;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class NavTabItemView$$ViewBinder<T extends NavTabItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_name, "field 'mNameTv'");
    // Only the name field goes through castView, because it is typed TextView; the other three
    // fields are plain View and take the found view directly.
    target.mNameTv = finder.castView(view, R.id.tab_name, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.tab_notice_iv, "field 'mNoticeView'");
    target.mNoticeView = view;
    view = finder.findRequiredView(source, R.id.tab_selected_v, "field 'mSelectedView'");
    target.mSelectedView = view;
    view = finder.findRequiredView(source, R.id.tab_view, "field 'mTabView'");
    target.mTabView = view;
  }

  @Override public void unbind(final T target) {
    target.mNameTv = null;
    target.mNoticeView = null;
    target.mSelectedView = null;
    target.mTabView = null;
  }
}
