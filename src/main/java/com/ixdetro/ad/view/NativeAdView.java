/*
 * Displays one native ad with a large image, a logo, a title and a description, and reports
 * exposure and clicks back to its AdBean. Instances come from inflating the native_ad_view layout,
 * whose root must be this class, and onFinishInflate then binds the child views. setAdBean fills
 * those views and records an exposure, and a click anywhere on the view goes to the current bean.
 */
package com.ixdetro.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.ad.third.bean.AdBean;
import com.ixdetro.ad.thirdadlibrary.R;
import com.ixdetro.util.fresco.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class NativeAdView extends RelativeLayout {
    /**
     * Inflates with no parent, so each call returns a new detached view, and the root's layout
     * params from the XML are not applied.
     */
    public static NativeAdView getInstance(LayoutInflater inflater) {
        return (NativeAdView) inflater.inflate(R.layout.native_ad_view, null);
    }

    public static NativeAdView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    private SimpleDraweeView mAdBigImage;
    private SimpleDraweeView mAdLogoImage;
    private TextView mAdNameTv;
    private TextView mAdDescTv;

    private AdBean mAdBean;
    public AdBean getAdBean() {
        return mAdBean;
    }
    /**
     * Passing null clears the bean, which stops click forwarding, but the last ad's images and
     * text stay on screen. Each non-null call reports a new exposure.
     */
    public void setAdBean(AdBean adBean) {
        mAdBean = adBean;
        if (null != mAdBean) {
            updateUi();
        }
    }

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The child lookups run here because the children exist only once inflation has added them, so
     * setAdBean needs an inflated instance, not one built directly by a constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    protected void initView() {
        mAdBigImage = (SimpleDraweeView) findViewById(R.id.ad_big_img);
        mAdLogoImage = (SimpleDraweeView) findViewById(R.id.ad_logo_img);
        mAdNameTv = (TextView) findViewById(R.id.ad_name_tv);
        mAdDescTv = (TextView) findViewById(R.id.ad_desc_tv);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking before setAdBean, or after setAdBean(null), does nothing.
                if (null != mAdBean) {
                    mAdBean.onClicked(v);
                }
            }
        });
    }

    private void updateUi() {
        if(null != mAdBean) {
            // Exposure is reported when the bean is bound, before the images load, not when the
            // view becomes visible.
            mAdBean.onExposured(NativeAdView.this);

            FrescoUtil.loadImage(mAdBean.getContentImgURL(), mAdBigImage);
            FrescoUtil.loadImageShape(mAdBean.getLogoImgURL(), mAdLogoImage, FrescoUtil.ShapeType.RECTANGLE);
            mAdNameTv.setText(mAdBean.getTitle());
            mAdDescTv.setText(mAdBean.getDesc());
        }
    }

}
