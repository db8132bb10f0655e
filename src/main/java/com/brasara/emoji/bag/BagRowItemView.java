/*
 * A row that lays out up to four bag cards side by side. Each updateUi clears the
 * SpacingLinearLayout and rebuilds it from the row bean's bag list, making a fresh HomeBagItemView
 * for every bag.
 */
package com.brasara.emoji.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.BagRowBean;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.brasara.emoji.view.SpacingLinearLayout;

public class BagRowItemView extends ItemLinearLayoutView<BagRowBean> {

    @Bind(R.id.bag_row_ll)
    SpacingLinearLayout mBagLl;

    public static BagRowItemView getInstance(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root must be a BagRowItemView.
        return (BagRowItemView) inflater.inflate(R.layout.bag_row_item_view, null);
    }

    public static BagRowItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BagRowItemView(Context context) {
        super(context);
    }

    public BagRowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagRowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BagRowItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            addBagViews();
        }
    }

    private void addBagViews() {

        // A null list or an unbound container leaves the previous children in place.
        if (mItem.getBagBeens() == null || mBagLl == null) {
            return;
        }
        // Old cards are cleared first so repeated updates don't stack extra cards.
        mBagLl.removeAllViews();
        // At most four cards are added. A six-bag list shows its first four, and a two-bag list
        // shows both.
        for (int i = 0; i < 4 && i < mItem.getBagBeens().size(); i++) {
            BagBean bagBean = mItem.getBagBeens().get(i);

            final HomeBagItemView itemView = HomeBagItemView.getInstance(getContext());
            itemView.setItem(bagBean);
            mBagLl.addViewWithParams(itemView);
        }
    }
}
