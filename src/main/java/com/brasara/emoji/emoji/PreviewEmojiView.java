/*
 * Previews the EmojiBean held in mItem. updateUi loads its image with Fresco and shows its
 * download and favorite state, and the buttons send, download or collect it. A send requested
 * before the image has loaded is parked in shouldShareQQ or shouldShareWx, then completed or
 * failed from the load callbacks. isLoadFinish tells the click handlers whether a load is still
 * pending. Download and collection results come back through setDownload and setCollection.
 */
package com.brasara.emoji.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.event.PreviewImageClickEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class PreviewEmojiView extends ItemRelativeLayoutView<EmojiBean> {
    @Bind(R.id.send_to_wx_view)
    View mSendWXView;
    @Bind(R.id.send_to_qq_view)
    View mSendQQView;
    @Bind(R.id.download_collection_ll)
    View mDownloadCollectionView;
    @Bind(R.id.emoji_iamge_iv)
    SimpleDraweeView mImageIv;
    @Bind(R.id.collection_view)
    View mCollectionView;
    @Bind(R.id.download_view)
    View mDownloadView;
    @Bind(R.id.emoji_iamge_loading_view)
    View mLoadView;

    /**
     * Pending-send flags, set by a click while the image is loading and consumed by the load
     * callback; after a click handler runs, at most one of them is true.
     */
    private boolean shouldShareQQ;
    private boolean shouldShareWx;
    /**
     * True once the current load has succeeded or failed; each updateUi resets it to false.
     */
    private boolean isLoadFinish;

    /**
     * Chooses the target folder in onDownloadClick; it is set only through setIsDiyTab.
     */
    private boolean isFromYYTab;

    public static PreviewEmojiView getInstance(LayoutInflater inflater) {
        // The view is inflated with a null parent, so layout attributes on the XML root are not
        // applied and the caller supplies layout params when adding it. The layout root must be a
        // PreviewEmojiView for the cast to succeed.
        return (PreviewEmojiView) inflater.inflate(R.layout.preview_emoji_view, null);
    }

    public static PreviewEmojiView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public PreviewEmojiView(Context context) {
        super(context);
    }

    public PreviewEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewEmojiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            // A send still pending for the previous item is announced as cancelled, because the
            // flags are reset just below for the new item.
            if (shouldShareQQ || shouldShareWx) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.send_cancel));
            }
            shouldShareQQ = false;
            shouldShareWx = false;
            isLoadFinish = false;
            setDownload(mItem.isDownload());
            mCollectionView.setSelected(mItem.isfavor());
            mLoadView.setVisibility(View.VISIBLE);
            String imageUrl = mItem.getUrl();
            // If either side is 4096 px or more, the image loads from getBigUrl; for example, a
            // 5000x300 image uses the big URL.
            if (mItem.getHeight() >= 4096 || mItem.getWidth() >= 4096) {
                imageUrl = mItem.getBigUrl();
            }
            int w = mItem.getWidth();
            int h = mItem.getHeight();
            // The requested size is capped without keeping the ratio: any side above 800 makes
            // both sides 800, so 1200x600 becomes 800x800. A missing size of 0 also falls back to
            // 800x800.
            if (mItem.getHeight() > 800 || mItem.getWidth() > 800) {
                w = 800;
                h = 800;
            }
            if (w == 0 || h == 0) {
                w = 800;
                h = 800;
            }
            RelativeLayout.LayoutParams params = (LayoutParams) mImageIv.getLayoutParams();
            // A positive fixed width and height on the image view's layout params override
            // everything above; for example, 300x300 params request 300x300.
            if (params != null && params.width > 0 && params.height > 0) {
                w = params.width;
                h = params.height;
            }
            // Both callbacks hide the loading overlay and mark the load finished. On success any
            // parked send runs; on failure it becomes a send-failed toast.
            FrescoUtil.loadImage(imageUrl, mImageIv, ScalingUtils.ScaleType.FIT_CENTER, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    mLoadView.setVisibility(View.GONE);
                    isLoadFinish = true;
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
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    mLoadView.setVisibility(View.GONE);
                    isLoadFinish = true;
                    // shareToQq and shareToWx clear their own flag first, so a later callback will
                    // not send the same item again.
                    if (shouldShareQQ) {
                        shareToQq();
                    }
                    if (shouldShareWx) {
                        shareToWx();
                    }

                    super.onFinalImageSet(id, imageInfo, animatable);
                }
            }, w, h, true);

        }
    }

    public Observable<Void> getOnSendQQClick() {
        // RxView sets the button's click listener when subscribed, which takes the place of the
        // onQQClick listener attached by the binder; each call returns a new observable.
        return RxView.clicks(mSendQQView);
    }

    public Observable<Void> getOnSendWXClick() {
        return RxView.clicks(mSendWXView);
    }

    public Observable<Void> getOnCollectionClick() {
        return RxView.clicks(mCollectionView);
    }

    @OnClick(R.id.send_to_qq_view)
    public void onQQClick() {
        if (mItem != null) {
            ToastUtil.showToast(getContext(), "正在发送...");
            // The item is sent at once when Fresco reports its URL as downloaded. Otherwise a
            // finished load is reported as a failed send, and a pending load parks the request,
            // dropping any parked request for the other target.
            if (FrescoUtil.isDownloaded(getContext(), mItem.getUrl())) {
                shareToQq();
            } else {
                if (isLoadFinish) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
                } else {
                    shouldShareQQ = true;
                    shouldShareWx = false;
                }
            }
        }
    }

    @OnClick(R.id.send_to_wx_view)
    public void onWXClick() {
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
        shouldShareWx = false;
        WXShareUtil.shareEmoji(getContext(), mItem);
    }

    private void shareToQq() {
        shouldShareQQ = false;
        QQShareUtil.shareEmoji((Activity) getContext(), mItem);
    }

    @OnClick(R.id.collection_view)
    public void onCollectionClick() {
        if (mItem != null) {
            // Users who need to log in are sent to the login screen instead of the collection
            // dialog. The selected state here changes only through setCollection.
            if (UserLoginManager.needLogin(getContext())) {
                UserLoginActivity.launch(getContext());
            } else {
                CollectionEmojiDialogAcitivity.launch(getContext(), mItem);
            }
        }
    }

    @OnClick(R.id.emoji_iamge_loading_view)
    public void onImageLoadingClick() {
        // Handles a tap on the loading overlay the same way as a tap on the image.
        onImageClick();
    }

    @OnClick(R.id.emoji_iamge_iv)
    public void onImageClick() {
        if (mItem != null) {
            // The tap is posted to the RxBus instead of handled here, so any subscriber to
            // PreviewImageClickEvent decides what it does.
            RxBus.getDefault().post(new PreviewImageClickEvent(mItem));
        }
    }

    @OnClick(R.id.download_view)
    public void onDownloadClick() {
        if (mItem != null) {
            String path = Const.Dir.EMOJI_DOWNLOAD_DEFAULT;
            // The DIY flag switches the target folder from EMOJI_DOWNLOAD_DEFAULT to
            // EMOJI_DOWNLOAD_DIY.
            if (isFromYYTab) {
                path = Const.Dir.EMOJI_DOWNLOAD_DIY;
            }
            DownloadEmojiManager.downloadEmoji(getContext(), mItem, path, new DownloadEmojiManager.OnDownloadCompleteListener() {
                @Override
                public void onDownloadSuccess() {
                    ToastUtil.showToast(getContext(), R.string.download_success);
                    // The button and the bean are both marked downloaded, so a later updateUi on
                    // this bean still shows the downloaded state.
                    setDownload(true);
                    mItem.setDownload(true);
                }

                @Override
                public void onDownloadFail() {
                    ToastUtil.showToast(getContext(), R.string.download_fail);
                }
            });
        }
    }

    /**
     * 设置收藏状态
     */
    public void setCollection(boolean selected, EmojiBean emojiBean) {
        // Applies only when the given bean has a non-null id equal to the shown item's id, so
        // updates for other emojis are ignored.
        if (emojiBean != null && mItem != null && emojiBean.getId() != null && emojiBean.getId().equals(mItem.getId())) {
            if (mCollectionView != null) {
                mCollectionView.setSelected(selected);
            }
        }

    }

    /**
     * 设置下载状态
     */
    public void setDownload(boolean selected) {
        // A null check lets this run before the view has been bound.
        if (mDownloadView != null) {
            mDownloadView.setSelected(selected);
        }
    }

    public void hintDownloadCollection() {
        // Hides the whole row that holds both the download and collection buttons.
        mDownloadCollectionView.setVisibility(GONE);
    }

    public void setIsDiyTab(boolean isDiyTab){
        isFromYYTab = isDiyTab;
    }
}
