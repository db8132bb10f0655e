/*
 * Shows a native ad in a compact form holding only an image and a platform label. Construction
 * inflates a wrap-width layout and caches those two views. setData stores an ADMetaData, fills the
 * views and then passes this view to the data's handleView. Clicks on the view are forwarded to
 * whichever data was set last.
 */
package com.ixdetro.polymers.ads.impl.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.xslczx.widget.RatioImageView;

public class SmallNativeView extends FrameLayout {
    private RatioImageView imageView;
    private TextView adPlatform;
    /**
     * Holds the last value from setData, possibly null; the click listener reads it at click time.
     */
    private ADMetaData mADData;

    public SmallNativeView(Context context) {
        this(context, null);
    }

    public SmallNativeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallNativeView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallNativeView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * A null argument only clears the stored data; the views keep the previous image and label
     * text.
     */
    public void setData(ADMetaData data) {
        mADData = data;
        if (mADData != null) {
            updateUi(mADData);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.sdk_item_ad_ratio_wrap_width, this);
        imageView = (RatioImageView) findViewById(R.id.ad_app_image);
        adPlatform = (TextView) findViewById(R.id.ad_platform);
        // The listener reads mADData on each click, so clicks before any setData, or after
        // setData(null), are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mADData != null) {
                    mADData.handleClick(v);
                }
            }
        });
    }

    private void updateUi(@NonNull ADMetaData data) {
        if (imageView != null) {
            ADTool.getADTool().getManager().loadImage(imageView, data.getImgUrl());
        }
        if (adPlatform != null) {
            // The label becomes visible only in debug mode, although its text is always set.
            if (ADTool.getADTool().isDebugMode()) {
                adPlatform.setVisibility(VISIBLE);
            }
            adPlatform.setText(data.getPlatform());
        }
        // Called after the views are filled, so the data object gets the finished view.
        data.handleView(this);
    }


}
