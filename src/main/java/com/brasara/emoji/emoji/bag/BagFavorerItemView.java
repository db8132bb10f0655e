/*
 * A row view built from bag_favorer_item_view by getInstance. initView finds the avatar view, and
 * updateUi loads the user's avatar into it as a 100 by 100 circle through FrescoUtil.
 * UserBean.createView and updateView build and fill it.
 */
package com.brasara.emoji.emoji.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdetro.util.fresco.FrescoUtil;

/**
 * Round avatar of one user who favoured a bag.
 */
public class BagFavorerItemView extends ItemRelativeLayoutView<UserBean> {

    private SimpleDraweeView mAvatarIv;

    /**
     * No parent is given, so the caller sets the layout params. The layout's root must be this
     * class for the cast to hold.
     */
    public static BagFavorerItemView getInstance(LayoutInflater inflater) {
        return (BagFavorerItemView) inflater.inflate(R.layout.bag_favorer_item_view, null);
    }

    public static BagFavorerItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BagFavorerItemView(Context context) {
        super(context);
    }

    public BagFavorerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagFavorerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BagFavorerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        mAvatarIv = (SimpleDraweeView) findViewById(R.id.favorer_avatar_iv);
    }

    @Override
    protected void updateUi() {
        // With no user bound, the avatar keeps whatever it showed before.
        if (mItem != null) {
            FrescoUtil.loadImageShape(mItem.getAvatar(), mAvatarIv, FrescoUtil.ShapeType.CIRCLE, 0.0F, 100, 100);
        }
    }
}
