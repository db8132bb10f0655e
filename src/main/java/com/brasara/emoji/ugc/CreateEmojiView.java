/*
 * Hosts a square emoji editor in which an outline image sits beneath a face image inside an
 * assembly area, with an auto-fitting text strip below, and turns the result into a PNG for
 * sharing, saving or uploading. Event-bus subscriptions set up in initData feed selected or
 * initially loaded outline, face and text beans into addEmojiOutlineBean, addEmojiFaceBean and the
 * text field. initView then sizes the areas and allocates the reused bitmaps. The face's size and
 * offset are computed from the outline's frame rectangle, so each outline change re-lays the face.
 * Any edit clears the selected state of the collection and download buttons, and those buttons use
 * that state to block repeat actions.
 */
package com.brasara.emoji.ugc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnLongClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.ImgUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiFaceBean;
import com.brasara.emoji.bean.EmojiOutlineBean;
import com.brasara.emoji.bean.EmojiTextBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.emoji.UploadEmojiManager;
import com.brasara.emoji.event.ChangeTabSelectedEvent;
import com.brasara.emoji.event.EmojiCreateRandomEvent;
import com.brasara.emoji.event.EmojiFaceDeleteEvent;
import com.brasara.emoji.event.EmojiFaceLoadFinishEvent;
import com.brasara.emoji.event.EmojiFaceSelectedEvent;
import com.brasara.emoji.event.EmojiOutlineLoadFinishEvent;
import com.brasara.emoji.event.EmojiOutlineSelectedEvent;
import com.brasara.emoji.event.EmojiTextLoadFinishEvent;
import com.brasara.emoji.event.EmojiTextSelectedEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.statistics.Statistics;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.brasara.emoji.view.edittext.AutoFitEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CreateEmojiView extends BaseRelativeLayoutView {

    /**
     * Holds the outline and face views; its height is the square minus the text strip, and it is
     * rendered alone when the text is empty.
     */
    @Bind(R.id.create_emoji_asseble_view) RelativeLayout mCreateViewAssebleRl;

    /**
     * The whole square, assembly area plus text strip, rendered when there are both children and
     * text.
     */
    @Bind(R.id.create_emoji_view) RelativeLayout mCreateViewRl;

    @Bind(R.id.create_emoji_text_tv) AutoFitEditText mEmojiTextTv;

    /**
     * The selected state of this view and mDownloadView marks the current content as already
     * collected or downloaded; edits reset it.
     */
    @Bind(R.id.collection_view) View mCollectionView;

    @Bind(R.id.download_view) View mDownloadView;

    /**
     * Side of the square editor in pixels, set in initData; mCreateH is set equal to it.
     */
    private int mCreateW;

    private int mCreateH;

    /**
     * Height in dp of the text strip; several layout calls use the literal 67, which must stay
     * equal to this value.
     */
    private final int EDITTEXT_HEIGHT = 67;

    /**
     * The six bus subscriptions are kept so onDetachedFromWindow can release them.
     */
    private Subscription mRxEmojiOutlineSelectedSubscription;

    private Subscription mRxEmojiFaceSelectedSubscription;

    private Subscription mRxEmojiTextSelectedSubscription;

    private Subscription mRxEmojiOutlineLoadFinishSubscription;

    private Subscription mRxEmojiFaceLoadFinishSubscription;

    private Subscription mRxEmojiTextLoadFinishSubscription;

    private EmojiTextBean mEmojiTextBean;

    /**
     * Each list holds at most one view, because addEmojiOutlineBean and addEmojiFaceBean clear
     * them before adding.
     */
    private List<ControlRectView> mOutlineViews = new ArrayList<>();

    private List<ControlRectView> mFaceViews = new ArrayList<>();

    /**
     * The first element is the current outline, which face placement reads; the outline
     * load-finish handler may also fill it before the UI update.
     */
    private List<EmojiOutlineBean> mEmojiOutlineBeans = new ArrayList<>();

    private List<EmojiFaceBean> mEmojiFaceBeans = new ArrayList<>();

    /**
     * Three reused ARGB bitmaps sized like the assembly area, the whole square and the text strip;
     * createDiyTempFile picks one by content.
     */
    private Bitmap mCreateAssebleBitmap;

    private Bitmap mCreateBitmap;

    private Bitmap mCreateTextBitmap;

    /**
     * Selection state given to the next face view; set by face taps and by face-selected events
     * that ask for it, cleared by the random button.
     */
    private boolean mIsFaceSelected = true;

    /**
     * Switched on only by a long press on the QQ button, after which outline views get border, tap
     * and delete handling.
     */
    private boolean mIsShowOutlineBorder;

    /**
     * Text seen at the last change callback, used to tell a real content change from a repeat.
     */
    private String mLastText;

    /**
     * Counts load-finish reports; updateUi runs when the count reaches exactly 3.
     */
    private int mLoadFinishCount;


    public CreateEmojiView(Context context) {
        super(context);
    }

    public CreateEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreateEmojiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initData() {
        super.initData();
        // Example: a 1080 px wide display where 81 dp converts to 243 px gives an 837 px square.
        mCreateW = DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 76 + 5);
        mCreateH = mCreateW;
        mRxEmojiOutlineSelectedSubscription = RxBus.getDefault().toObserverable(EmojiOutlineSelectedEvent.class)
                .subscribe(new BaseSubscriber<EmojiOutlineSelectedEvent>() {
                    @Override
                    public void onNext(EmojiOutlineSelectedEvent emojiOutlineSelectedEvent) {
                        // A null outline bean is ignored, leaving the current outline in place.
                        if (emojiOutlineSelectedEvent.getEmojiOutlineBean() != null) {
                            addEmojiOutlineBean(emojiOutlineSelectedEvent.getEmojiOutlineBean());
                        }
                    }
                });

        mRxEmojiFaceSelectedSubscription = RxBus.getDefault().toObserverable(EmojiFaceSelectedEvent.class)
                .subscribe(new BaseSubscriber<EmojiFaceSelectedEvent>() {
                    @Override
                    public void onNext(EmojiFaceSelectedEvent emojiFaceSelectedEvent) {
                        if (emojiFaceSelectedEvent.getEmojiFaceBean() != null) {
                            // The face is marked selected only when the event asks for it;
                            // otherwise the previous mIsFaceSelected applies.
                            if (emojiFaceSelectedEvent.isShouldChangeSelected()) {
                                mIsFaceSelected = true;
                            }
                            addEmojiFaceBean(emojiFaceSelectedEvent.getEmojiFaceBean());
                        }
                    }
                });

        mRxEmojiTextSelectedSubscription = RxBus.getDefault().toObserverable(EmojiTextSelectedEvent.class)
                .subscribe(new BaseSubscriber<EmojiTextSelectedEvent>() {
                    @Override
                    public void onNext(EmojiTextSelectedEvent emojiTextSelectedEvent) {
                        EmojiTextBean bean = emojiTextSelectedEvent.getEmojiTextBean();
                        // The bean is stored even when null; the text field is updated only for a
                        // non-null bean.
                        mEmojiTextBean = bean;
                        if (bean != null && mEmojiTextTv != null) {
                            mEmojiTextTv.setText(bean.getContent());
                        }
                    }
                });

        // These load-finish handlers are moved to the main thread because they may end in
        // updateUi, which touches views.
        mRxEmojiOutlineLoadFinishSubscription = RxBus.getDefault().toObserverable(EmojiOutlineLoadFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiOutlineLoadFinishEvent>() {
                    @Override
                    public void onNext(EmojiOutlineLoadFinishEvent emojiOutlineLoadFinishEvent) {
                        // The loaded outline is kept only if no outline is present yet; otherwise
                        // this event adds nothing and does not count toward the three.
                        if (mEmojiOutlineBeans.isEmpty() && emojiOutlineLoadFinishEvent != null && emojiOutlineLoadFinishEvent.getEmojiOutlineBean() != null) {
                            mEmojiOutlineBeans.add(emojiOutlineLoadFinishEvent.getEmojiOutlineBean());
                            addLoadFinishCount();
                        }
                    }
                });

        mRxEmojiFaceLoadFinishSubscription = RxBus.getDefault().toObserverable(EmojiFaceLoadFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiFaceLoadFinishEvent>() {
                    @Override
                    public void onNext(EmojiFaceLoadFinishEvent emojiFaceLoadFinishEvent) {
                        if (mEmojiFaceBeans.isEmpty() && emojiFaceLoadFinishEvent != null && emojiFaceLoadFinishEvent.getEmojiFaceBean() != null) {
                            mEmojiFaceBeans.add(emojiFaceLoadFinishEvent.getEmojiFaceBean());
                            addLoadFinishCount();
                        }
                    }
                });

        mRxEmojiTextLoadFinishSubscription = RxBus.getDefault().toObserverable(EmojiTextLoadFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiTextLoadFinishEvent>() {
                    @Override
                    public void onNext(EmojiTextLoadFinishEvent emojiTextLoadFinishEvent) {
                        // A text bean already set by a selection wins over the loaded one, but
                        // this event always counts.
                        if (mEmojiTextBean == null) {
                            mEmojiTextBean = emojiTextLoadFinishEvent.getEmojiTextBean();
                        }
                        addLoadFinishCount();
                    }
                });
    }

    // Outline, face and text each report once; the UI is filled after all three.
    private synchronized void addLoadFinishCount() {
        // Synchronized so concurrent reports cannot lose an increment; counts above 3 never run
        // updateUi again.
        mLoadFinishCount++;
        if (mLoadFinishCount == 3) {
            updateUi();
        }
    }

    /**
     * The outline goes first so the face is then placed inside its frame.
     */
    private void updateUi() {
        if (!mEmojiOutlineBeans.isEmpty()) {
            addEmojiOutlineBean(mEmojiOutlineBeans.get(0));
        }
        if (!mEmojiFaceBeans.isEmpty()) {
            addEmojiFaceBean(mEmojiFaceBeans.get(0));
        }
        if (mEmojiTextBean != null) {
            mEmojiTextTv.setText(mEmojiTextBean.getContent());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Applies the sizes from initData; the assembly area leaves room for the text strip below
        // it.
        ViewGroup.LayoutParams params = mCreateViewRl.getLayoutParams();
        params.width = mCreateW;
        params.height = mCreateH;
        mCreateViewRl.setLayoutParams(params);

        ViewGroup.LayoutParams paramsAsseble = mCreateViewAssebleRl.getLayoutParams();
        paramsAsseble.width = mCreateW;
        paramsAsseble.height = mCreateH - DeviceUtil.dip2px(getContext(), EDITTEXT_HEIGHT);
        mCreateViewAssebleRl.setLayoutParams(paramsAsseble);

        // Each bitmap's size must equal the view it captures in createDiyTempFile.
        mCreateAssebleBitmap = Bitmap.createBitmap(mCreateW, mCreateH - DeviceUtil.dip2px(getContext(),EDITTEXT_HEIGHT), Bitmap.Config.ARGB_8888);
        mCreateBitmap = Bitmap.createBitmap(mCreateW, mCreateH, Bitmap.Config.ARGB_8888);
        mCreateTextBitmap = Bitmap.createBitmap(mCreateW, DeviceUtil.dip2px(getContext(), EDITTEXT_HEIGHT), Bitmap.Config.ARGB_8888);

        mEmojiTextTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starts from an empty string so the first comparison has a value.
                if (mLastText == null) {
                    mLastText = "";
                }
                // Any change from the last text clears the collected and downloaded marks, so the
                // new content can be saved or collected again.
                if (!mLastText.equals(mEmojiTextTv.getText().toString())) {
                    if (mCollectionView != null) {
                        mCollectionView.setSelected(false);
                        mDownloadView.setSelected(false);
                    }
                }
                mLastText = mEmojiTextTv.getText().toString();
            }
        });

        mCreateViewAssebleRl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the press point; a move of more than 5 px on either axis counts as an
                // edit and clears the marks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    down_x = event.getX();
                    down_y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getX() - down_x) > 5 || Math.abs(event.getY() - down_y) > 5) {
                        if (mCollectionView != null) {
                            mCollectionView.setSelected(false);
                            mDownloadView.setSelected(false);
                        }
                    }
                }
                // Returns false so child views and the click handler still receive the touch.
                return false;
            }
        });
        mEmojiTextTv.setEnabled(true);
        mEmojiTextTv.setFocusableInTouchMode(true);
        mEmojiTextTv.setFocusable(true);
        mEmojiTextTv.setEnableSizeCache(false);
        mEmojiTextTv.setMovementMethod(null);
        // The field may grow to at most 65 dp, 2 dp inside the strip.
        mEmojiTextTv.setMaxHeight(DeviceUtil.dip2px(getContext(), EDITTEXT_HEIGHT - 2));
        mEmojiTextTv.setMinTextSize(20);

    }

    private float down_x;

    private float down_y;


    public void addEmojiOutlineBean(EmojiOutlineBean emojiOutlineBean) {
        // A different bean instance, compared by reference, clears the marks; reapplying the same
        // bean, as onQQLongClick does, keeps them.
        if (emojiOutlineBean != mLastOutlineBean) {
            if (mCollectionView != null) {
                mCollectionView.setSelected(false);
                mDownloadView.setSelected(false);
            }
        }
        mLastOutlineBean = emojiOutlineBean;
        // Removes the old outline view and bean first, so at most one outline exists.
        for (View view : mOutlineViews) {
            mCreateViewAssebleRl.removeView(view);
        }
        mOutlineViews.clear();
        mEmojiOutlineBeans.clear();
        mEmojiOutlineBeans.add(emojiOutlineBean);
        ControlRectView controlRectView = ControlRectView.getInstance(getContext());
        mOutlineViews.add(controlRectView);
        // Index 0 puts the outline beneath the face and any other child, so it is drawn first.
        mCreateViewAssebleRl.addView(controlRectView, 0);
        controlRectView.setSize(mCreateW, mCreateH - DeviceUtil.dip2px(getContext(), 67));
        // In border mode the outline can be tapped to take focus from the faces and can be
        // deleted; otherwise a touch listener does the same deselecting and returns false so the
        // view still handles the touch.
        if (mIsShowOutlineBorder) {
            controlRectView.setSingleTapUpListener(new ControlRectView.OnSingleTapUpListener() {
                @Override
                public void onSingleTapUp(boolean isSelected) {
                    for (View view : mFaceViews) {
                        view.setSelected(false);
                    }
                    mCreateViewAssebleRl.setFocusableInTouchMode(true);
                    mCreateViewAssebleRl.requestFocus();
                }
            });
            controlRectView.getOnDeleteClick().subscribe(new BaseSubscriber<View>() {
                @Override
                public void onNext(View view) {
                    mOutlineViews.remove(view);
                    mCreateViewAssebleRl.removeView(view);
                }
            });
        } else {
            controlRectView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    for (View view : mFaceViews) {
                        view.setSelected(false);
                    }
                    mCreateViewAssebleRl.setFocusableInTouchMode(true);
                    mCreateViewAssebleRl.requestFocus();
                    return false;
                }
            });
        }
        controlRectView.setBorderSwitch(mIsShowOutlineBorder);
        // The outline is fitted into the assembly area with rotation 0.
        Position outShowPosition = getShowPositon(emojiOutlineBean);
        controlRectView.setContentSize(outShowPosition.width, outShowPosition.height, (int) (outShowPosition.startPoint.x), (int) (outShowPosition.startPoint.y), 0);
        controlRectView.setImageUrl(emojiOutlineBean.getUrl());
        // Re-lays the existing face against the new outline's frame.
        if (mEmojiFaceBeans != null && !mEmojiFaceBeans.isEmpty() && mFaceViews != null && !mFaceViews.isEmpty()) {
            updateFacePosition(mFaceViews.get(0), mEmojiFaceBeans.get(0));
        }
    }

    /**
     * Last applied beans, compared by reference to tell a new choice from a repeat.
     */
    private EmojiOutlineBean mLastOutlineBean;

    private EmojiFaceBean mLastFaceBean;

    public void addEmojiFaceBean(final EmojiFaceBean emojiFaceBean) {
        if (mLastFaceBean != emojiFaceBean) {
            if (mCollectionView != null) {
                mCollectionView.setSelected(false);
                mDownloadView.setSelected(false);
            }
        }
        mLastFaceBean = emojiFaceBean;
        // Old face listeners are cleared and views removed, so at most one face exists.
        for (View view : mFaceViews) {
            view.setOnClickListener(null);
            mCreateViewAssebleRl.removeView(view);
        }
        mFaceViews.clear();
        mEmojiFaceBeans.clear();
        mEmojiFaceBeans.add(emojiFaceBean);
        final ControlRectView controlRectView = ControlRectView.getInstance(getContext());
        mFaceViews.add(controlRectView);
        // Added last, so the face is drawn above the outline.
        mCreateViewAssebleRl.addView(controlRectView);

        // A tap selects or deselects the face; selecting posts tab index 1, and the state is
        // stored so the next face added starts the same way.
        controlRectView.setSingleTapUpListener(new ControlRectView.OnSingleTapUpListener() {
            @Override
            public void onSingleTapUp(boolean isSelected) {
                if (isSelected) {
                    RxBus.getDefault().post(new ChangeTabSelectedEvent(1));
                }
                mIsFaceSelected = isSelected;
                for (View view : mOutlineViews) {
                    view.setSelected(false);
                }
                mCreateViewAssebleRl.setFocusableInTouchMode(true);
                mCreateViewAssebleRl.requestFocus();
            }
        });
        controlRectView.getOnDeleteClick().subscribe(new BaseSubscriber<View>() {
            @Override
            public void onNext(View view) {
                mFaceViews.remove(view);
                mCreateViewAssebleRl.removeView(view);
                // The deleted face's bean is posted in EmojiFaceDeleteEvent.
                RxBus.getDefault().post(new EmojiFaceDeleteEvent(emojiFaceBean));
            }
        });
        controlRectView.setBorderSwitch(true);
        controlRectView.setSize(mCreateW, mCreateH - DeviceUtil.dip2px(getContext(), 67));
        // Placement reads the current outline, so a face added before any outline gets the centred
        // half-size fallback.
        updateFacePosition(controlRectView, emojiFaceBean);
        controlRectView.setImageUrl(emojiFaceBean.getUrl());
        controlRectView.setSelected(mIsFaceSelected);

    }

    private void updateFacePosition(ControlRectView controlRectView, EmojiFaceBean emojiFaceBean) {
        if (controlRectView != null) {
            EmojiOutlineBean outlineBean = null;
            int rotate = 0;
            // Uses the outline's rotation when an outline exists, else 0.
            if (!mEmojiOutlineBeans.isEmpty()) {
                outlineBean = mEmojiOutlineBeans.get(0);
            }
            if (outlineBean != null) {
                rotate = outlineBean.getRotate();
            }
            Position position = getShowPositon(emojiFaceBean, outlineBean);
            controlRectView.setContentSize(position.width, position.height, (int) (position.startPoint.x), (int) (position.startPoint.y), rotate);
        }
    }

    /**
     * Computes the face box in assembly-area pixels. Without a face bean it is half the area,
     * centred. If the outline is missing or any outline or face dimension is zero, the face is
     * fitted inside half the area and centred. Otherwise the outline is fitted to the area, its
     * frame is scaled by the same factor, and the face is fitted into that frame, centred in it
     * and offset by the scaled frame start.
     */
    private Position getShowPositon(EmojiFaceBean emojiFaceBean, EmojiOutlineBean emojiOutlineBean) {
        Position position;
        if (emojiFaceBean == null) {
            // Half size at quarter offsets centres the box: an 837 x 636 area gives 418 x 318 at
            // (209, 159).
            position = new Position(mCreateW / 2, (mCreateH - DeviceUtil.dip2px(getContext(), 67)) / 2, new Point(mCreateW / 4, (mCreateH - DeviceUtil.dip2px(getContext(), 67)) / 4));
        } else {
            if (emojiOutlineBean == null || emojiOutlineBean.getHeight() == 0 || emojiOutlineBean.getWidth() == 0
                    || emojiOutlineBean.getFrameHeight() == 0 || emojiOutlineBean.getFrameWidth() == 0
                    || emojiFaceBean.getHeight() == 0 || emojiFaceBean.getWidth() == 0) {
                int faceShowW = mCreateW / 2;
                int faceShowH = (mCreateH - DeviceUtil.dip2px(getContext(), 67)) / 2;
                // Keeps the aspect ratio by shrinking the side that overflows: in a 1000 x 800
                // area the box is 500 x 400, and a 100 x 200 face gives 0.5 > 0.2, so the width
                // becomes 100*400/200 = 200 and the box sits at (400, 200).
                if (emojiFaceBean.getHeight() * 1.0f / faceShowH > emojiFaceBean.getWidth() * 1.0 / faceShowW) {
                    faceShowW = (emojiFaceBean.getWidth() * faceShowH) / emojiFaceBean.getHeight();
                } else {
                    faceShowH = (emojiFaceBean.getHeight() * faceShowW) / emojiFaceBean.getWidth();
                }
                position = new Position(faceShowW, faceShowH, new Point((mCreateW - faceShowW) / 2, (mCreateH - DeviceUtil.dip2px(getContext(),67) - faceShowH) / 2));
            } else {
                int showW = mCreateW;
                int showH = mCreateH - DeviceUtil.dip2px(getContext(), 67);
                if (emojiOutlineBean.getHeight() * 1.0f / showH > emojiOutlineBean.getWidth() * 1.0 / showW) {
                    showW = (emojiOutlineBean.getWidth() * showH) / emojiOutlineBean.getHeight();
                } else {
                    showH = (emojiOutlineBean.getHeight() * showW) / emojiOutlineBean.getWidth();
                }
                int marginLeft = (mCreateW - showW) / 2;
                int marginTop = (mCreateH - DeviceUtil.dip2px(getContext(), 67) - showH) / 2;
                // Example: area 1000 x 800, outline 400 x 200 with a 100 x 100 frame starting at
                // (50, 20). The outline fits as 1000 x 500 with top 150, and the frame scales to
                // 250 x 250. A 200 x 100 face then fits as 250 x 125, with left 0 + 0 + 125 = 125
                // and top 150 + 62 + 50 = 262.
                int faceShowW = (emojiOutlineBean.getFrameWidth() * showW) / emojiOutlineBean.getWidth();
                // Frame size before the face is fitted, kept to centre the face inside the frame.
                int oldFaceShowW = faceShowW;
                int faceShowH = (emojiOutlineBean.getFrameHeight() * showH) / emojiOutlineBean.getHeight();
                int oldFaceShowH = faceShowH;
                if (emojiFaceBean.getHeight() * 1.0f / faceShowH > emojiFaceBean.getWidth() * 1.0f / faceShowW) {
                    faceShowW = (emojiFaceBean.getWidth() * faceShowH) / emojiFaceBean.getHeight();
                } else {
                    faceShowH = (emojiFaceBean.getHeight() * faceShowW) / emojiFaceBean.getWidth();
                }
                marginLeft += (oldFaceShowW - faceShowW) / 2 + (emojiOutlineBean.getStart_x() * showW) / emojiOutlineBean.getWidth();
                marginTop += (oldFaceShowH - faceShowH) / 2 + (emojiOutlineBean.getStart_y() * showH) / emojiOutlineBean.getHeight();
                position = new Position(faceShowW, faceShowH, new Point(marginLeft, marginTop));
            }
        }
        return position;
    }


    /**
     * Fits the outline inside the assembly area keeping its aspect ratio and centres it; a null
     * bean, or a zero width or height, gives the whole area at (0, 0).
     */
    private Position getShowPositon(EmojiOutlineBean emojiOutlineBean) {
        Position position;
        if (emojiOutlineBean == null) {
            position = new Position(mCreateW, mCreateH - DeviceUtil.dip2px(getContext(), 67), new Point(0, 0));
        } else {
            int showW = mCreateW;
            int showH = mCreateH - DeviceUtil.dip2px(getContext(), 67);
            if (!(emojiOutlineBean.getHeight() == 0 || emojiOutlineBean.getWidth() == 0)) {
                // Example: a 400 x 200 outline in a 1000 x 800 area gives 0.25 < 0.4, so the
                // height becomes 500 and the top margin 150.
                if (emojiOutlineBean.getHeight() * 1.0f / showH > emojiOutlineBean.getWidth() * 1.0 / showW) {
                    showW = (emojiOutlineBean.getWidth() * showH) / emojiOutlineBean.getHeight();
                } else {
                    showH = (emojiOutlineBean.getHeight() * showW) / emojiOutlineBean.getWidth();
                }
            }
            int marginLeft = (mCreateW - showW) / 2;
            int marginTop = (mCreateH - DeviceUtil.dip2px(getContext(), 67) - showH) / 2;
            position = new Position(showW, showH, new Point(marginLeft, marginTop));
        }
        return position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases each bus subscription still active so a detached view gets no further events.
        if (mRxEmojiOutlineSelectedSubscription != null && !mRxEmojiOutlineSelectedSubscription.isUnsubscribed()) {
            mRxEmojiOutlineSelectedSubscription.unsubscribe();
        }
        if (mRxEmojiFaceSelectedSubscription != null && !mRxEmojiFaceSelectedSubscription.isUnsubscribed()) {
            mRxEmojiFaceSelectedSubscription.unsubscribe();
        }
        if (mRxEmojiTextSelectedSubscription != null && !mRxEmojiTextSelectedSubscription.isUnsubscribed()) {
            mRxEmojiTextSelectedSubscription.unsubscribe();
        }
        if (mRxEmojiOutlineLoadFinishSubscription != null && !mRxEmojiOutlineLoadFinishSubscription.isUnsubscribed()) {
            mRxEmojiOutlineLoadFinishSubscription.unsubscribe();
        }
        if (mRxEmojiFaceLoadFinishSubscription != null && !mRxEmojiFaceLoadFinishSubscription.isUnsubscribed()) {
            mRxEmojiFaceLoadFinishSubscription.unsubscribe();
        }
        if (mRxEmojiTextLoadFinishSubscription != null && !mRxEmojiTextLoadFinishSubscription.isUnsubscribed()) {
            mRxEmojiTextLoadFinishSubscription.unsubscribe();
        }
    }

    /**
     * Renders the current content into one of the reused bitmaps and writes it to path as PNG.
     * Returns false with a toast when there is neither text nor any child in the assembly area,
     * and otherwise returns the save result.
     */
    private boolean createDiyTempFile(String path) {
        boolean isSaved = false;
        // Deselects faces and moves focus to the assembly area before drawing, so the text field
        // loses focus and its yellow border is cleared by onEmojiTextFocusChange.
        for (View view : mFaceViews) {
            view.setSelected(false);
        }
        mCreateViewAssebleRl.setFocusableInTouchMode(true);
        mCreateViewAssebleRl.requestFocus();
        View tragetView;
        Bitmap tragetBitmap;
        // Renders only the assembly area when the text is empty, only the text field when the area
        // has no children, and otherwise the whole square.
        if (TextUtils.isEmpty(mEmojiTextTv.getText())) {
            if (mCreateViewAssebleRl.getChildCount() == 0) {
                ToastUtil.showToast(getContext(), R.string.create_is_empty);
                return isSaved;
            }
            tragetView = mCreateViewAssebleRl;
            tragetBitmap = mCreateAssebleBitmap;
        } else {
            if (mCreateViewAssebleRl.getChildCount() == 0) {
                tragetView = mEmojiTextTv;
                tragetBitmap = mCreateTextBitmap;
            } else {
                tragetView = mCreateViewRl;
                tragetBitmap = mCreateBitmap;
            }
        }

        //生成控件图形
        tragetBitmap.eraseColor(Color.TRANSPARENT);
        // The bitmaps are reused across calls, so the erase above keeps earlier renders from
        // showing through.
        Canvas canvas = new Canvas(tragetBitmap);
        tragetView.draw(canvas);

        //生成Mark标识
        Bitmap markBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mark);

        // The mark is added unless a VIP user is logged in; short-circuiting keeps getUser from
        // being called when nobody is logged in.
        if (!UserLoginManager.isLogin() || !UserLoginManager.getUser().isVip()) {
            //添加Mark标识
            tragetBitmap = ImgUtil.addMark(tragetBitmap, markBitmap);
        }
        //保存图片
        isSaved = ImgUtil.saveBitmap(tragetBitmap, path, Bitmap.CompressFormat.PNG, 100);
        return isSaved;
    }


    @OnClick(R.id.create_emoji_asseble_view)
    public void onCreateViewClick() {
        for (View view : mFaceViews) {
            view.setSelected(false);
        }
        mCreateViewAssebleRl.setFocusableInTouchMode(true);
        mCreateViewAssebleRl.requestFocus();
        RxBus.getDefault().post(new ChangeTabSelectedEvent(0));
    }

    @OnFocusChange(R.id.create_emoji_text_tv)
    public void onEmojiTextFocusChange(boolean hasFocus) {
        // Focus shows a yellow border, deselects faces and posts tab index 2; losing focus clears
        // the border.
        if (hasFocus) {
            for (View view : mFaceViews) {
                view.setSelected(false);
            }
            mEmojiTextTv.setBackgroundResource(R.drawable.shape_yellow_border);
            RxBus.getDefault().post(new ChangeTabSelectedEvent(2));
        } else {
            mEmojiTextTv.setBackgroundResource(R.color.transparent);
        }
    }

    @OnClick(R.id.random_view)
    public void onRandomClick() {
        // Cleared before the random event is posted, so a face added in response starts unselected
        // unless its event asks otherwise.
        mIsFaceSelected = false;
        RxBus.getDefault().post(new EmojiCreateRandomEvent());
        mCreateViewAssebleRl.setFocusableInTouchMode(true);
        mCreateViewAssebleRl.requestFocus();
        Statistics.clickEvent(getContext(), "click_create_emoji_random", 12289);
    }

    @OnLongClick(R.id.send_to_qq_view)
    public boolean onQQLongClick() {
        // Turns border mode on once and rebuilds the current outline so it gets the border-mode
        // handlers; returning true consumes the press.
        if (!mIsShowOutlineBorder) {
            mIsShowOutlineBorder = true;
            if (mEmojiOutlineBeans != null && !mEmojiOutlineBeans.isEmpty()) {
                addEmojiOutlineBean(mEmojiOutlineBeans.get(0));
            }
        }
        return true;
    }

    @OnClick(R.id.send_to_qq_view)
    public void onQQClick() {
        // Shares with QQShareUtil only when the render was saved to its fixed path; otherwise
        // shows a failure toast.
        if (createDiyTempFile(Const.Dir.QQ_SHARE_FILE_PATH)) {
            QQShareUtil.shareImageToQQ((Activity) getContext(), getContext().getString(R.string.app_name), Const.Dir.QQ_SHARE_FILE_PATH);
        } else {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
        }
    }

    @OnClick(R.id.send_to_wx_view)
    public void onWXClick() {
        // Sends with WXShareUtil only when the render was saved to its fixed path.
        if (createDiyTempFile(Const.Dir.WX_SHARE_FILE_PATH)) {
            WXShareUtil.sendEmojiToWx(getContext(), Const.Dir.WX_SHARE_FILE_PATH, R.drawable.ic_launcher);
        } else {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.send_fail));
        }
    }

    @OnClick(R.id.download_view)
    public void onDownloadClick() {
        // Does nothing while already marked downloaded. Each save gets a timestamped file name,
        // the media update runs on the whole directory, and the click is counted even when saving
        // fails.
        if (!mDownloadView.isSelected()) {
            String filename = Const.Dir.EMOJI_DOWNLOAD_DIY + System.currentTimeMillis() + ".png";
            if (createDiyTempFile(filename)) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.sava_local_success));
                DownloadEmojiManager.updateMedia(getContext(), Const.Dir.EMOJI_DOWNLOAD_DIY);
                mDownloadView.setSelected(true);
            } else {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.sava_local_fail));
            }
            Statistics.clickEvent(getContext(), "click_create_emoji_save", 12290);
        }
    }

    @OnClick(R.id.collection_view)
    public void onCollectionClick() {
        // Already collected content is not uploaded again until an edit clears the mark; when
        // nobody is logged in only the login screen opens.
        if (!mCollectionView.isSelected()) {
            if (!UserLoginManager.isLogin()) {
                UserLoginActivity.launch(getContext());
            } else {
                String filename = Const.Dir.DIY_TEMP_FILE_PATH;
                File file = new File(filename);
                // Deleting the previous file at the fixed path means a failed save cannot leave an
                // older image there.
                if (file.exists()) {
                    file.delete();
                }
                if (createDiyTempFile(filename)) {
                    List<EmojiBean> emojiBeens = new ArrayList<>(1);
                    EmojiBean bean = new EmojiBean();
                    bean.setUrl("file://" + filename);
                    emojiBeens.add(bean);
                    // Marked collected before the upload finishes; only the success callback shows
                    // a toast.
                    mCollectionView.setSelected(true);
                    UploadEmojiManager.uploadEmoji(getContext(), "", emojiBeens, "sample_user", false, new UploadEmojiManager.OnUploadSuccessListener() {
                        @Override
                        public void uploadSuccess() {
                            ToastUtil
                                    .showToast(getContext(), getContext().getString(R.string.collection_success));
                        }
                    });
                } else {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.upload_fail));
                    mCollectionView.setSelected(false);
                }
            }
        }
    }
}
