/*
 * Finds the two pay-way views in the dialog's content and sets click listeners that call onWxClick
 * and onAliClick. findRequiredView fails at bind time if the layout lacks either id.
 */
package com.brasara.emoji.purchase;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

/**
 * ButterKnife binder for PayWayDialog: routes the two pay ways' clicks to the dialog.
 */
public class PayWayDialog$$ViewBinder<T extends PayWayDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_way_wx_tv, "method 'onWxClick'");
    // DebouncingOnClickListener drops a second click that comes before the first has been handled,
    // so a quick double tap cannot choose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWxClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_way_ali_tv, "method 'onAliClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAliClick();
      }
    });
  }

  /**
   * Nothing to clear, because bind sets no fields on the dialog.
   */
  @Override public void unbind(T target) {
  }
}
