/*
 * Displays one bag row with a cover, name, count and selection mark taken from an OwnBagBean, and
 * lets the user toggle that mark. updateUi fills the views from mItem and seeds the bean's
 * selected flag from its relate flag. OnClick flips both the view and the bean, and toggles the
 * bean's changed flag, which OwnBagListFragment later reads to sort bags into favored and
 * unfavored. The bound fields are filled by the generated ViewBinder.
 */
package com.brasara.emoji.bag.own;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;

public class OwnBagItemView extends ItemRelativeLayoutView<OwnBagBean> {

    private static final String tag = OwnBagItemView.class.getSimpleName();

    /**
     * The layout is inflated without a parent, so its root element must be an OwnBagItemView or
     * this cast throws.
     */
    public static OwnBagItemView getInstance(LayoutInflater layoutInflater) {
        return (OwnBagItemView) layoutInflater.inflate(R.layout.own_bag_item_view, null);
    }

    public static OwnBagItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    @Bind(R.id.bag_cover_iv)
    SimpleDraweeView mCoverIv;

    @Bind(R.id.bag_name_tv)
    TextView mNameTv;

    @Bind(R.id.bag_count_tv)
    TextView mCountTv;

    @Bind(R.id.bag_selected_cb)
    View mSelectedView;

    private static final int IMAGE_RADIUS = 9;

    public OwnBagItemView(Context context) {
        super(context);
    }

    public OwnBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnBagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public OwnBagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        // Nothing is drawn while no bean is set.
        if (mItem != null) {
            // Default bags get the bundled icon. Other bags load their static cover as a rounded
            // rectangle with a 1dp c_line border on white, and only this branch writes the count
            // text.
            if (mItem.isDefault()) {
                FrescoUtil.loadImage(R.drawable.default_collection_bag_icon, mCoverIv);
            } else {
                FrescoUtil.ImageBorder imageBorder = new FrescoUtil.ImageBorder(getContext().getResources().getColor(R.color.c_line),
                        DeviceUtil.dip2px(getContext(), 1));
                FrescoUtil.loadImageShape(mItem.getStaticCover(), mCoverIv, FrescoUtil.ShapeType.RECTANGLE,
                        IMAGE_RADIUS, imageBorder, getContext().getResources().getColor(R.color.WHITE));
                mCountTv.setText(mItem.getCount() + getContext().getResources().getString(R.string.sheet));
            }
            mSelectedView.setSelected(mItem.isRelate());
            // A bind resets the selection to the server's relate flag only while the user has not
            // changed it, so a toggle survives updateUi running again for the same bean.
            if (!mItem.isChangeed()) {
                mItem.setSelected(mItem.isRelate());
            }
            mNameTv.setText(mItem.getName());
            // This second setSelected is the one that stays on screen, showing the bean's selected
            // flag rather than the raw relate flag set a few lines above.
            mSelectedView.setSelected(mItem.isSelected());
            LogUtil.i(tag, "mItem relate = " + mItem.isRelate() + ", mItem change = " + mItem.isChangeed());
        }
    }

    @OnClick(R.id.bag_selected_cb)
    public void onSelectedClick() {
        OnClick();
    }
    @OnClick
    public void OnClick(){
        if (mSelectedView != null && mItem != null) {
            mSelectedView.setSelected(! mSelectedView.isSelected());
            mItem.setSelected(mSelectedView.isSelected());
            // The changed flag is flipped rather than set, so two taps cancel out: a related bag
            // tapped once ends unselected and changed, and tapped again ends selected and
            // unchanged, so it is no longer reported.
            mItem.setChangeed(!mItem.isChangeed());
        }
    }
}
