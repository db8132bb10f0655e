/*
 * Draws one grid cell for an EmojiAssebleBean: an outline image with a rounded one-dp border, with
 * a face image placed and rotated inside it. updateUi sizes the square cell from the screen width
 * and picks the border colour from the item's selected flag. It fits the outline into the cell and
 * scales the outline's frame rectangle by the same factor to position the face. initData
 * subscribes to cancel events, so the cell of a previously selected item repaints its border when
 * another is picked. onDetachedFromWindow drops that subscription. The fragment also calls
 * setBorderColor directly on the clicked cell.
 */
package com.brasara.emoji.ugc.asseble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiAssebleBean;
import com.brasara.emoji.bean.EmojiOutlineBean;
import com.brasara.emoji.event.EmojiAssebleSelectedCancelEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * EmojiAssebleListFragment itemView
 */
public class EmojiAssembleItemView extends ItemRelativeLayoutView<EmojiAssebleBean> {
    private static final String tag = "EmojiFaceItemView";
    /**
     * Corner radius shared by the image load in updateUi and the fallback rounding params in
     * setBorderColor.
     */
    private static final int IMAGE_RADIUS = 9;

    public static EmojiAssembleItemView getInstance(LayoutInflater inflater) {
        // Inflating with a null parent means the layout's root must be this class, or the cast
        // fails.
        return (EmojiAssembleItemView) inflater.inflate(R.layout.emoji_asseble_item_view, null);
    }

    public static EmojiAssembleItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    @Bind(R.id.emoji_outline_iv)
    SimpleDraweeView mOutlineView;
    @Bind(R.id.emoji_face_iv)
    SimpleDraweeView mFaceView;

    /**
     * Side of the square cell in pixels. It stays 0 until the first updateUi computes it.
     */
    private int mItemSize;
    private Subscription mRxEmojiAssebleSelectedCancelSubscription;

    public EmojiAssembleItemView(Context context) {
        super(context);
    }

    public EmojiAssembleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAssembleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiAssembleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initData() {
        super.initData();
        // Results are delivered on the main thread because the handler touches views.
        mRxEmojiAssebleSelectedCancelSubscription = RxBus.getDefault().toObserverable(EmojiAssebleSelectedCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiAssebleSelectedCancelEvent>() {
                    @Override
                    public void onNext(EmojiAssebleSelectedCancelEvent emojiSelectedCancelEvent) {
                        EmojiAssebleBean emojiAssebleBean = emojiSelectedCancelEvent.getEmojiAssebleBean();
                        // Every cell receives every event, but only the one whose item id equals
                        // the event bean's id reacts. It copies the bean's selected flag rather
                        // than assuming false.
                        if (emojiAssebleBean != null && mItem != null && mItem.getId() != null && mItem.getId().equals(emojiAssebleBean.getId())) {
                            mItem.setSelected(emojiAssebleBean.isSelected());
                            if (mItem.isSelected()) {
                                setBorderColor(R.color.c_yellow2);
                            } else {
                                setBorderColor(R.color.c_line);
                            }
                        }
                    }
                });
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            // The size is computed once per view and reused on later binds.
            if (mItemSize == 0) {
                calculateSize();
            }
            int w = mItemSize;
            int h = mItemSize;
            int colorId;
            if (mItem.isSelected()) {
                colorId = R.color.c_yellow2;
            } else {
                colorId = R.color.c_line;
            }
            // One border object serves both branches below, so a cell with no outline still gets
            // the selection colour.
            FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder(getContext().getResources().getColor(colorId),
                    DeviceUtil.dip2px(getContext(), 1f));
            if (mItem.getEmojiOutlineBean() != null) {
                FrescoUtil.loadImageShape(mItem.getEmojiOutlineBean().getUrl(), mOutlineView,
                        FrescoUtil.ShapeType.RECTANGLE, IMAGE_RADIUS, border,
                        getContext().getResources().getColor(R.color.WHITE), w, h);
            } else {
                FrescoUtil.loadImageShape("", mOutlineView,
                        FrescoUtil.ShapeType.RECTANGLE, IMAGE_RADIUS, border,
                        getContext().getResources().getColor(R.color.WHITE), w, h);
            }

            //面部的大小和位置需要根据外轮廓本身来进行计算
            if (mFaceView != null) {
                if (mItem.getEmojiFaceBean() != null) {
                    // When the outline is missing or any of its four dimensions is 0, no placement
                    // is computed. The face falls back to a square aspect ratio and is not
                    // rotated.
                    if (mItem.getEmojiOutlineBean() == null || mItem.getEmojiOutlineBean().getFrameWidth() == 0 || mItem.getEmojiOutlineBean().getFrameHeight() == 0 ||
                            mItem.getEmojiOutlineBean().getWidth() == 0 || mItem.getEmojiOutlineBean().getHeight() == 0) {
                        mFaceView.setAspectRatio(1);
                    } else {
                        FaceInfo faceInfo = calculateFaceInfo();
                        if (faceInfo == null) {
                            mFaceView.setAspectRatio(1);
                        } else {
                            // The face is placed by top-left margins inside the RelativeLayout,
                            // using pixel values from calculateFaceInfo.
                            RelativeLayout.LayoutParams paramsFace = new RelativeLayout.LayoutParams(faceInfo.w, faceInfo.h);
                            paramsFace.setMargins(faceInfo.x, faceInfo.y, 0, 0);
                            mFaceView.setLayoutParams(paramsFace);
                        }
                        // Rotation comes from the outline bean and is applied whether or not a
                        // face rectangle was found.
                        mFaceView.setRotation(mItem.getEmojiOutlineBean().getRotate());
                    }
                    FrescoUtil.loadImage(mItem.getEmojiFaceBean().getUrl(), mFaceView);
                } else {
                    FrescoUtil.loadImage("", mFaceView);
                }
            }
        }
    }

    /**
     * 根据外轮廓计算面部的位置和大小
     *
     * @return faceInfo
     */
    private FaceInfo calculateFaceInfo() {
        FaceInfo faceInfo = null;
        EmojiOutlineBean outlineBean = mItem.getEmojiOutlineBean();
        // The same zero checks as in updateUi guard every division below.
        if (outlineBean != null && outlineBean.getWidth() != 0 && outlineBean.getHeight() != 0 &&
                outlineBean.getFrameHeight() != 0 && outlineBean.getFrameWidth() != 0) {
            int realw = mItemSize;
            int realh = mItemSize;
            //上下偏移
            int offy = 0;
            //左右偏移
            int offx = 0;
            // The longer side of the outline fills the cell and the shorter side is centred. For a
            // 200×100 outline in a 228-px cell, realh = 100*228/200 = 114 and offy = (228-114)/2 =
            // 57. A square outline takes the else branch with offx 0.
            if (outlineBean.getWidth() > outlineBean.getHeight()) {
                realh = outlineBean.getHeight() * realw / outlineBean.getWidth();
                offy = (mItemSize - realh) / 2;
            } else {
                realw = outlineBean.getWidth() * realh / outlineBean.getHeight();
                offx = (mItemSize - realw) / 2;
            }
            // Both factors map outline pixels to cell pixels. Because one side was derived from
            // the other, they are equal up to integer rounding.
            float scaleX = outlineBean.getWidth() * 1f / realw;
            float scaleY = outlineBean.getHeight() * 1f / realh;
            //实际占位的大小
            //实际放置的位置的大小
            faceInfo = new FaceInfo();
            // Continuing the example, with start (40,20) and frame 80×60 and a factor of about
            // 0.877: x = 45, y = 22+57 = 79, w = 91, h = 68. The float results are truncated.
            faceInfo.x = (int) (outlineBean.getStart_x() / scaleX) + offx;
            faceInfo.y = (int) (outlineBean.getStart_y() / scaleY) + offy;
            faceInfo.w = (int) (outlineBean.getFrameWidth() / scaleX);
            faceInfo.h = (int) (outlineBean.getFrameHeight() / scaleY);
        }
        return faceInfo;
    }

    private void calculateSize() {
        //计算外轮廓线的大小
        mItemSize = (DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 7) * 3 - DeviceUtil.dip2px(getContext(), 13) * 2 -
                DeviceUtil.dip2px(getContext(), 1) * 8) / 4;
    }

    public void setBorderColor(int resId) {
        if (mOutlineView != null) {
            // Existing rounding params are kept so their corners survive. When the hierarchy has
            // none, new ones are built with IMAGE_RADIUS corners before the 1-dp border is set.
            RoundingParams roundingParams = mOutlineView.getHierarchy().getRoundingParams();
            if (roundingParams == null) {
                roundingParams = RoundingParams.fromCornersRadius(IMAGE_RADIUS);
            }
            roundingParams.setBorder(getContext().getResources().getColor(resId),
                    DeviceUtil.dip2px(getContext(), 1f));
            mOutlineView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The subscription from initData is released here so a detached cell stops reacting to
        // events.
        if (mRxEmojiAssebleSelectedCancelSubscription != null && !mRxEmojiAssebleSelectedCancelSubscription.isUnsubscribed()) {
            mRxEmojiAssebleSelectedCancelSubscription.unsubscribe();
        }
    }

    class FaceInfo {
        int x;
        int y;
        int w;
        int h;
    }
}
