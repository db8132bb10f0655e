/*
 * Binds the parent's views first, then the VIP text and the price container into
 * PurchaseActivity's package-visible fields. unbind clears them after the parent's.
 * findRequiredView fails if the layout lacks either id, and castView fails if the view has another
 * type.
 */
package com.brasara.emoji.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.TopSignleFragmentActivity$$ViewBinder;

/**
 * Binds the VIP state and the price list on top of the top bar's container.
 */
public class PurchaseActivity$$ViewBinder<T extends PurchaseActivity> extends TopSignleFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.purchase_vip_tv, "field 'mVipTv'");
    target.mVipTv = finder.castView(view, R.id.purchase_vip_tv, "field 'mVipTv'");
    view = finder.findRequiredView(source, R.id.purchase_price_ll, "field 'mPriceLl'");
    target.mPriceLl = finder.castView(view, R.id.purchase_price_ll, "field 'mPriceLl'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVipTv = null;
    target.mPriceLl = null;
  }
}
