/*
 * Shows one emoji as a rounded thumbnail, with overlay markers for animated format, review status,
 * local selection and download, all set from the bound EmojiBean in updateUi. Each instance
 * listens on the shared RxBus for selection-cancel and local-selection events, repaints itself
 * only when the event's bean id matches its own, and drops both subscriptions when detached. A tap
 * posts an EmojiItemClickEvent carrying the view, and a list fragment turns that into selection
 * and preview changes.
 */
package com.brasara.emoji.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.EmojiSelectedCancelEvent;
import com.brasara.emoji.event.LocalEmojiSelectedEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 默认显示静态图片的表情item
 */
public class EmojiItemView extends ItemRelativeLayoutView<EmojiBean> {
    /**
     * The same radius goes to the image loader and to the fallback rounding in setBorderColor, so
     * both paths draw borders with the same corners.
     */
    private static final int IMAGE_RADIUS = 9;

    @Bind(R.id.image_iv)
    SimpleDraweeView mImageIv;

    @Bind(R.id.is_gif_view)
    View mIsGifView;

    @Bind(R.id.delete_view)
    View mDeleteView;

    @Bind(R.id.selected_view)
    View mSelectedView;

    @Bind(R.id.status_view)
    View mStatusView;

    @Bind(R.id.status_tv)
    TextView mStatusTv;

    @Bind(R.id.is_down_view)
    View mIsDownloadView;

    private Subscription mRxEmojiSelectedCancelSubscription;

    private Subscription mRxLocalEmojiSelectedSubscription;

    public EmojiItemView(Context context) {
        super(context);
    }

    public EmojiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Because the root is null, the layout params declared on the XML root are dropped, and the
     * container that adds this view decides its sizing.
     */
    public static EmojiItemView getInstance(LayoutInflater withInflater) {
        return (EmojiItemView) withInflater.inflate(R.layout.emoji_item_view, null);
    }

    public static EmojiItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    @Override
    protected void initData() {
        super.initData();
        // Both subscriptions are stored so onDetachedFromWindow can release them; results are
        // observed on the main thread because the handlers change views.
        mRxEmojiSelectedCancelSubscription = RxBus.getDefault().toObserverable(EmojiSelectedCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiSelectedCancelEvent>() {
                    @Override
                    public void onNext(EmojiSelectedCancelEvent emojiSelectedCancelEvent) {
                        EmojiBean emojiBean = emojiSelectedCancelEvent.getEmojiBean();
                        // Matches ids exactly, and ignores an event whose bean is null.
                        if (emojiBean != null
                                && mItem != null
                                && mItem.getId() != null
                                && mItem.getId().equals(emojiBean.getId())) {
                            // Copies the selected flag into this item's own bean, so the next
                            // updateUi picks the same border: yellow when selected, the line
                            // colour otherwise.
                            mItem.setSelected(emojiBean.isSelected());
                            if (mItem.isSelected()) {
                                setBorderColor(R.color.c_yellow2);
                            } else {
                                setBorderColor(R.color.c_line);
                            }
                        }
                    }
                });

        mRxLocalEmojiSelectedSubscription = RxBus.getDefault().toObserverable(LocalEmojiSelectedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<LocalEmojiSelectedEvent>() {
                    @Override
                    public void onNext(LocalEmojiSelectedEvent localEmojiSelectedEvent) {
                        EmojiBean emojiBean = localEmojiSelectedEvent.getLocalEmojiBean();
                        // Unlike the cancel handler, this comparison ignores case. It only toggles
                        // the check overlay and leaves the stored bean unchanged.
                        if (emojiBean != null
                                && mItem != null
                                && emojiBean.getId() != null
                                && emojiBean.getId().equalsIgnoreCase(mItem.getId())) {
                            mSelectedView.setVisibility(emojiBean.isLocalSelected() ? View.VISIBLE:View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            // After trimming, formats that start with "gif" show the marker except "gif-1" in any
            // case. For example "gif" and " gif2" show it, while "gif-1" and "png" hide it.
            if (!TextUtils.isEmpty(mItem.getFormat())
                    && mItem.getFormat().trim().startsWith("gif")
                    && !mItem.getFormat().trim().equalsIgnoreCase("gif-1")) {
                mIsGifView.setVisibility(View.VISIBLE);
            } else {
                mIsGifView.setVisibility(View.GONE);
            }

            // Status 0 shows the auditing label and status 2 the not-pass label; any other status
            // hides the overlay.
            if (mItem.getStatus() == 0) {
                mStatusView.setVisibility(VISIBLE);
                mStatusTv.setText(getContext().getResources().getText(R.string.auditing));
            } else if (mItem.getStatus() == 2) {
                mStatusView.setVisibility(VISIBLE);
                mStatusTv.setText(getContext().getResources().getText(R.string.notpass));
            } else {
                mStatusView.setVisibility(GONE);
            }

            mSelectedView.setVisibility( mItem.isLocalSelected() ? View.VISIBLE:View.GONE);

            mIsDownloadView.setVisibility(mItem.isDownload()
                    && mItem.isShowDownload() ? VISIBLE:View.GONE);

            int borderColor = mItem.isSelected() ? R.color.c_yellow2:R.color.c_line;

            FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(
                    getContext().getResources().getColor(borderColor),
                    DeviceUtil.dip2px(getContext(),1));

            String imageUrl = mItem.getStaticLoadUrl();
            int width = mItem.getWidth();
            int height = mItem.getHeight();

            // If either side is above 300, both sides become 300 and the aspect ratio is lost, so
            // 400x200 becomes 300x300. A zero side also falls back to 300x300.
            if (mItem.getHeight() > 300 || mItem.getWidth() > 300) {
                width = 300;
                height = 300;
            }

            if (width == 0 || height == 0) {
                width = 300;
                height = 300;
            }

            RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams) mImageIv.getLayoutParams();

            // Positive fixed sizes on the image view's layout params override all of the above.
            if (lp != null && lp.width >0 && lp.height > 0) {
                width = lp.width;
                height = lp.height;
            }

            // Always loads the static URL, even for animated formats, which this view only marks.
            FrescoUtil.loadImageShape(imageUrl, mImageIv
                    , FrescoUtil.ShapeType.RECTANGLE, IMAGE_RADIUS, border
                    , getContext().getResources().getColor(R.color.WHITE)
                    , width, height);
        }
    }
    /**
     * The isUnsubscribed checks make a repeated detach harmless.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRxEmojiSelectedCancelSubscription != null
                && !mRxEmojiSelectedCancelSubscription.isUnsubscribed()) {
            mRxEmojiSelectedCancelSubscription.unsubscribe();
        }

        if (mRxLocalEmojiSelectedSubscription != null
                && !mRxLocalEmojiSelectedSubscription.isUnsubscribed()) {
            mRxLocalEmojiSelectedSubscription.unsubscribe();
        }
    }

    /**
     * Recolours only the border, adding IMAGE_RADIUS corner rounding if none is set yet, so an
     * item can change colour without reloading its image. It does nothing while the image view is
     * null.
     */
    public void setBorderColor(int colorRes) {
        if (mImageIv != null) {
            RoundingParams roundingParams = mImageIv.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = RoundingParams.fromCornersRadius(IMAGE_RADIUS);
            }
            roundingParams.setBorder(getContext().getResources().getColor(colorRes),
                    DeviceUtil.dip2px(getContext(), 1));
            mImageIv.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * The event carries the view itself so that a receiver can read its bean and recolour this
     * exact item. Nothing is posted before a bean is bound.
     */
    @OnClick
    public void onClick() {
        if (mItem != null) {
            RxBus.getDefault().post(new EmojiItemClickEvent(this));
        }
    }
}
