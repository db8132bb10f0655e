/*
 * Header for the emoji detail screen. It loads the emoji image through Fresco at a size chosen
 * from the bean, shows the description and, for users who are not VIP, an ad banner. It also
 * carries out send requests for QQ and WX. A send needs the loaded image, so a click shares at
 * once if the image is cached, fails if loading has already ended without it, or sets a pending
 * flag. The Fresco listener acts on that flag when loading succeeds or fails. updateUi resets this
 * shared state for each item.
 */
package com.brasara.emoji.emoji.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class EmojiDetailHeaderView extends ItemRelativeLayoutView<EmojiBean> {

    private final static String tag = "EmojiDetailHeaderView";
    @Bind(R.id.emoji_image_iv)
    SimpleDraweeView mImageIv;


    @Bind(R.id.emoji_iamge_loading_view)
    View mLoadView;

    @Bind(R.id.emoji_desc_tv)
    TextView mDescTv;

    @Bind(R.id.fl_ad_container)
    FrameLayout adContainer;

    public static EmojiDetailHeaderView getInstance(LayoutInflater inflater) {
        // The view is inflated with no parent, so the caller attaches it. The layout's root must
        // be this class for the cast to succeed.
        return (EmojiDetailHeaderView) inflater.inflate(R.layout.emoji_detail_header_view, null);
    }

    public static EmojiDetailHeaderView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public EmojiDetailHeaderView(Context context) {
        super(context);
    }

    public EmojiDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * isLoadFinish turns true once the current load ends, whether it succeeded or failed. The two
     * should-flags mark a send waiting on that load, and each click handler clears the other flag.
     */
    private boolean isLoadFinish;
    private boolean shouldShareQQ;
    private boolean shouldShareWx;

    @Override
    protected void updateUi() {
        if (mItem != null) {

            // Binding a new item while a send is still pending cancels that send and shows a
            // toast.
            if (shouldShareQQ || shouldShareWx) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.send_cancel));
            }

            shouldShareQQ = false;
            shouldShareWx = false;
            isLoadFinish = false;
            mLoadView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mItem.getDesc())) {
                mDescTv.setVisibility(View.GONE);
            } else {
                mDescTv.setVisibility(View.VISIBLE);
                mDescTv.setText(mItem.getDesc());
            }

            String url = mItem.getUrl();

            // If either dimension is 4096 or more, the big URL is used instead of the normal one.
            if (mItem.getHeight() >= 4096 || mItem.getWidth() >= 4096) {
                url = mItem.getBigUrl();
            }

            int width = mItem.getWidth();
            int height = mItem.getHeight();

            // Either side above 800 gives 800x800, and a zero side also gives 800x800. A positive
            // fixed size from the layout overrides both. For example, 1200x300 becomes 800x800,
            // 300x0 becomes 800x800, and 300x200 stays as it is unless the layout fixes a size.
            if (mItem.getHeight() > 800 || mItem.getWidth() > 800) {
                width = 800;
                height = 800;
            }

            if (width == 0 || height == 0) {
                width = 800;
                height = 800;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageIv.getLayoutParams();
            if (params != null && params.width > 0 && params.height > 0) {
                width = params.width;
                height = params.height;
            }

            FrescoUtil.loadImage(url,
                    mImageIv,
                    ScalingUtils.ScaleType.FIT_CENTER,
                    new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            mLoadView.setVisibility(View.GONE);
                            isLoadFinish = true;
                            // If the load fails, a pending send is dropped and a failure toast is
                            // shown.
                            if (shouldShareQQ) {
                                shouldShareQQ = false;
                                ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
                            }

                            if (shouldShareWx) {
                                shouldShareWx = false;
                                ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
                            }
                            super.onFailure(id, throwable);
                        }


                        @Override
                        public void onFinalImageSet(String id,
                                                    ImageInfo imageInfo,
                                                    Animatable animatable) {
                            mLoadView.setVisibility(View.GONE);
                            isLoadFinish = true;
                            // If the load succeeds, any pending send is carried out now that the
                            // image is available.
                            if (shouldShareQQ) {
                                shareToQq();
                            }
                            if (shouldShareWx) {
                                shareToWx();
                            }
                            super.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }, width, height, true);


            // The banner loads only for users who are logged out or not VIP. The cast requires
            // this view's context to be an Activity.
            if (!UserLoginManager.isLogin() ||
                    !UserLoginManager.getUser().isVip()) {
                //广告
                ADTool.getADTool().getManager().loadBannerView((Activity) getContext(), adContainer);
            }
        }
    }

    public void onQQClickEvent() {
        if (mItem != null) {
            ToastUtil.showToast(getContext(), "正在发送...");
            // If the image is already in Fresco's cache, the share happens at once without waiting
            // for the listener.
            if (FrescoUtil.isDownloaded(getContext(), mItem.getUrl())) {
                shareToQq();
            } else {
                // If loading has ended but nothing was cached, the send fails right away.
                // Otherwise it is queued for the load listener.
                if (isLoadFinish) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
                } else {
                    shouldShareQQ = true;
                    shouldShareWx = false;
                }
            }
        }
    }

    public void onWXClickEvent() {
        if (mItem != null) {
            ToastUtil.showToast(getContext(), "正在发送...");
            if (FrescoUtil.isDownloaded(getContext(), mItem.getUrl())) {
                shareToWx();
            } else {
                if (isLoadFinish) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
                } else {
                    shouldShareWx = true;
                    shouldShareQQ = false;
                }
            }
        }
    }


    private void shareToWx() {
        // The flag is cleared before sharing so the load listener cannot send the same item a
        // second time.
        shouldShareWx = false;
        WXShareUtil.shareEmoji(getContext(), mItem);
    }


    private void shareToQq() {
        shouldShareQQ = false;
        QQShareUtil.shareEmoji((Activity) getContext(), mItem);
    }
}
