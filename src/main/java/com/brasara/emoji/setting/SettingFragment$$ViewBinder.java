/*
 * Connects the settings layout to SettingFragment. bind looks up each required view by id in the
 * source and stores the auto-update view and the VIP link TextView in the fragment's fields. It
 * attaches click listeners that forward to the fragment's handlers for the auto-update, clear,
 * about and help rows. A missing id makes findRequiredView fail with the given description, which
 * names the field or method. unbind clears only the two stored fields and leaves the listeners on
 * the views.
 */
package com.brasara.emoji.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auto_update_emoji_view, "field 'mAutoUpdateView' and method 'onUpdateDownloadClick'");
    target.mAutoUpdateView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has settled,
    // so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpdateDownloadClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_link_tv, "field 'vipLinkTv'");
    target.vipLinkTv = (TextView) finder.castView(view, R.id.vip_link_tv, "field 'vipLinkTv'");
    view = finder.findRequiredView(source, R.id.clear_view, "method 'onClearClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = finder.findRequiredView(source, R.id.about_view, "method 'onAboutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.help_use_download_view, "method 'onHelpUseDownloadClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHelpUseDownloadClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAutoUpdateView = null;
    target.vipLinkTv = null;
  }
}
