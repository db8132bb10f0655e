/*
 * Grid cell for one BagBean in a home row, inflated from home_bag_item_view. initView binds the
 * views and the click handler once, and updateUi draws the static cover with a rounded, bordered
 * shape at the cover's laid-out size. A tap first stores the cover image at the shared cover path,
 * then opens the bag's detail screen. mItem comes from the ItemLinearLayoutView base; a tap before
 * an item is set does nothing.
 */
package com.brasara.emoji.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * One bag of a home row: cover and name; a tap opens the bag.
 */
public class HomeBagItemView extends ItemLinearLayoutView<BagBean> {

    /**
     * Corner radius handed to FrescoUtil.loadImageShape for the cover.
     */
    private static final int IMAGE_RADIUS = 9;

    private SimpleDraweeView mCoverIv;
    private TextView mNameTv;

    /**
     * Inflated with no parent, so the root's layout params from the XML take effect only once a
     * container adds it.
     */
    public static HomeBagItemView getInstance(LayoutInflater inflater) {
        return (HomeBagItemView) inflater.inflate(R.layout.home_bag_item_view, null);
    }

    public static HomeBagItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public HomeBagItemView(Context context) {
        super(context);
    }

    public HomeBagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeBagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        mCoverIv = (SimpleDraweeView) findViewById(R.id.home_bag_cover_iv);
        mNameTv = (TextView) findViewById(R.id.home_bag_name_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBagClick();
            }
        });
    }

    @Override
    protected void updateUi() {
        // 300 by 300 is used when the cover has no fixed positive size in the layout, e.g.
        // match_parent (-1) or wrap_content (-2).
        int w = 300;
        int h = 300;
        // This cast requires the cover's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCoverIv.getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            w = params.width;
            h = params.height;
        }
        // A 1 dp border in the line colour, converted to pixels for the screen density.
        FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(getContext().getResources().getColor(R.color.c_line), DeviceUtil.dip2px(getContext(), 1));
        FrescoUtil.loadImageShape(mItem.getStaticCover(), mCoverIv, FrescoUtil.ShapeType.RECTANGLE, IMAGE_RADIUS, border, getContext().getResources().getColor(R.color.WHITE), w, h);
        mNameTv.setText(mItem.getName());
    }

    private void onBagClick() {
        if (mItem == null) {
            return;
        }
        // As from the other bag lists: the cover is kept for sharing from the detail screen.
        if (!FrescoUtil.saveCacheFileSytnc(getContext(), mItem.getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH)) {
            FrescoUtil.saveCacheFileAsync(getContext(), mItem.getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH, new FrescoUtil.SaveFileListener() {
                @Override
                public void onSaveSuccess(File file) {
                    // Both outcomes are only logged; the detail screen has already been launched.
                    LogUtil.i(getClass().getSimpleName(), "saveCacheFileAsync success");
                }

                @Override
                public void onSaveFail() {
                    LogUtil.i(getClass().getSimpleName(), "saveCacheFileAsync fail");
                }
            });
        }
        BagDetailActivity.launch(getContext(), mItem);
    }
}
