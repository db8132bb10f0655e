/*
 * Home banner model filled from JSON. It creates a BannerItemView as its view and, on update,
 * passes itself to that view when the view has the right type.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.nav.home.BannerItemView;

/**
 * A home banner: its own name and text, and the bag it opens.
 */
public class BannerBean extends ItemBean<BannerBean> {

    private String name;

    private String desc;

    /**
     * Nested bag object from the same JSON; Gson leaves it null when the key is absent.
     */
    private BagBean bag;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public BagBean getBag() {
        return bag;
    }

    @Override
    public View createView(Context context) {
        return BannerItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, BannerBean bannerBean) {
        // Views of any other type are left untouched.
        if (view instanceof BannerItemView) {
            ((BannerItemView) view).setItem(bannerBean);
        }
    }
}
