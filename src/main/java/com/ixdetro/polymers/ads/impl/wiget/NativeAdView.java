/*
 * Shows one native ad as a full-width card. Construction inflates a fixed layout and caches its
 * child views. setData stores an ADMetaData, copies its image, logo, title, subtitle and platform
 * into those views, and then hands the whole view back to the data object through handleView. A
 * click on the view is forwarded to the current data's handleClick, so the data set most recently
 * decides what a click does. Images are loaded through the manager from
 * ADTool.getADTool().getManager().
 */
package com.ixdetro.polymers.ads.impl.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.xslczx.widget.RatioImageView;
import com.xslczx.widget.ShapeImageView;

public class NativeAdView extends FrameLayout {
    private RatioImageView imageView;
    private ShapeImageView logoView;
    private TextView adTitleView;
    private TextView adSubTitleView;
    private TextView adPlatform;
    /**
     * updateUi makes this visible when the title is non-empty and never sets any other visibility
     * on it.
     */
    private View rlBottom;
    /**
     * Holds the last value passed to setData, possibly null; the click listener reads it when a
     * click happens.
     */
    private ADMetaData mADData;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor ends in initView, so the child view fields are set before any setData
        // call.
        initView(context);
    }

    /**
     * Only usable from API 21, where FrameLayout has the four-argument constructor; it calls
     * initView itself because it cannot chain to the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeAdView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * A null argument clears the stored data so later clicks do nothing, but the views keep
     * showing the previous ad because updateUi is skipped.
     */
    public void setData(ADMetaData data) {
        mADData = data;
        if (mADData != null) {
            updateUi(mADData);
        }
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views as children, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.sdk_item_ad_ratio_match_width, this);
        imageView = (RatioImageView) findViewById(R.id.ad_app_image);
        logoView = (ShapeImageView) findViewById(R.id.ad_app_logo);
        adTitleView = (TextView) findViewById(R.id.ad_app_title);
        adSubTitleView = (TextView) findViewById(R.id.ad_app_desc);
        adPlatform = (TextView) findViewById(R.id.ad_platform);
        rlBottom = findViewById(R.id.rl_bottom);
        // The listener reads mADData at click time instead of capturing it, so it follows every
        // later setData call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mADData != null) {
                    mADData.handleClick(v);
                }
            }
        });
    }

    /**
     * Each child view is null-checked because findViewById returns null when the layout has no
     * view with that id.
     */
    private void updateUi(@NonNull ADMetaData data) {
        if (imageView != null) {
            ADTool.getADTool().getManager().loadImage(imageView, data.getImgUrl());
        }
        if (logoView != null) {
            ADTool.getADTool().getManager().loadImage(logoView, data.getLogoUrl());
        }
        if (adTitleView != null) {
            String title = data.getTitle();
            adTitleView.setText(title);
            if (!TextUtils.isEmpty(title)) {
                rlBottom.setVisibility(VISIBLE);
            }
        }
        if (adSubTitleView != null) {
            adSubTitleView.setText(data.getSubTitle());
        }
        if (adPlatform != null) {
            // The platform label is made visible only in debug mode; its text is set in both
            // modes, so outside debug mode it keeps the layout's visibility.
            if (ADTool.getADTool().isDebugMode()) {
                adPlatform.setVisibility(VISIBLE);
            }
            adPlatform.setText(data.getPlatform());
        }
        // Runs after every view is filled, so the data object receives the view in its final
        // state.
        data.handleView(this);
    }


}
