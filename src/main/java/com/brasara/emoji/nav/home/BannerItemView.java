/*
 * Shows one home-page banner: a cover image from the banner's bag, its name and its description,
 * and opens that bag's detail screen when tapped. The getInstance helpers inflate the
 * banner_item_view layout, whose root must be this class. The caller then hands in a BannerBean,
 * after which updateUi draws it. The click handler also stores the bag's static cover at the share
 * cover path. It tries a synchronous save first and falls back to an asynchronous one if that
 * reports failure.
 */
package com.brasara.emoji.nav.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bean.BannerBean;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class BannerItemView extends ItemLinearLayoutView<BannerBean> {


    /**
     * Corner radius passed to the rectangle shape loader for the cover image.
     */
    private static final int BANNER_IMAGE_RADIUS = 40;
    @Bind(R.id.banner_iamge_iv)
    SimpleDraweeView mCoverIv;
    @Bind(R.id.banner_name_tv)
    TextView nameTv;
    @Bind(R.id.banner_desc_tv)
    TextView descTv;

    public static BannerItemView getInstance(LayoutInflater inflater) {
        // No parent is passed, so the caller must add the returned view to a container itself.
        return (BannerItemView) inflater.inflate(R.layout.banner_item_view, null);
    }

    public static BannerItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public BannerItemView(Context context) {
        super(context);
    }

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateUi() {
        // Nothing is drawn until an item is set. When the item has no bag, only the name and
        // description are filled.
        if (mItem != null) {
            if (mItem.getBag() != null) {
                // The load size falls back to 300 by 300 unless the cover's layout params give
                // positive pixel sizes. MATCH_PARENT and WRAP_CONTENT are negative constants and
                // so keep the fallback, while a fixed 160 by 90 would be used as is.
                int w = 300;
                int h = 300;
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mCoverIv.getLayoutParams();
                if (params != null && params.width > 0 && params.height > 0) {
                    w = params.width;
                    h = params.height;
                }
                // A 1 dp gray border and a white fill colour are passed along with the shape and
                // radius.
                FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(getContext().getResources().getColor(R.color.c_gray), DeviceUtil.dip2px(getContext(), 1.0F));
                FrescoUtil.loadImageShape(mItem.getBag().getStaticCover(),
                        mItem.getBag().getCover(),
                        mCoverIv, FrescoUtil.ShapeType.RECTANGLE,
                        BANNER_IMAGE_RADIUS, border,
                        getContext().getResources().getColor(R.color.WHITE),
                        w, h,
                        true);
            }
            nameTv.setText(mItem.getName());
            descTv.setText(mItem.getDesc());
        }
    }

    @OnClick
    public void onClick() {
        if (mItem != null && mItem.getBag() != null) {
            // The detail screen launch comes first; the cover copy for sharing then runs on this
            // same thread.
            BagDetailActivity.launch(getContext(), mItem.getBag());
            //分享前预存大图
            FrescoUtil.saveCacheFileSytnc(getContext(), mItem.getBag().getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH);
            LogUtil.i(getClass().getSimpleName(), "save bag cover beforehand , saveCacheFileSytnc");
            // Only a false result from the synchronous save triggers the asynchronous save, whose
            // listener just logs the outcome.
            boolean saveFileSync = FrescoUtil.saveCacheFileSytnc(getContext(), mItem.getBag().getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH);
            if (!saveFileSync) {
                LogUtil.i(getClass().getSimpleName(), "save bag cover beforehand , saveCacheFileAsync");
                FrescoUtil.saveCacheFileAsync(getContext(), mItem.getBag().getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH, new FrescoUtil.SaveFileListener() {
                    @Override
                    public void onSaveSuccess(File file) {
                        LogUtil.i(getClass().getSimpleName(), "saveCacheFileAsync success");
                    }

                    @Override
                    public void onSaveFail() {
                        LogUtil.i(getClass().getSimpleName(), "saveCacheFileAsync fail");
                    }
                });
            }
        }
    }
}
