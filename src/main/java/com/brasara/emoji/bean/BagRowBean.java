/*
 * Wraps a list of BagBean as one list item whose view comes from BagRowItemView.getInstance and
 * receives this bean through setItem.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.bag.BagRowItemView;

import java.util.List;

public class BagRowBean extends ItemBean<BagRowBean>{

    /**
     * Null until setBagBeens is called. The setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private List<BagBean> bagBeens;

    public List<BagBean> getBagBeens() {
        return bagBeens;
    }

    public void setBagBeens(List<BagBean> bagBeens) {
        this.bagBeens = bagBeens;
    }


    @Override
    public View createView(Context context) {
        return BagRowItemView.getInstance(context);
    }

    /**
     * Views of any other type are ignored.
     */
    @Override
    public void updateView(View view, int position, BagRowBean homeBagRowBean) {
        if (view instanceof BagRowItemView) {
            ((BagRowItemView) view).setItem(homeBagRowBean);
        }
    }
}
