/*
 * Renders one emoji text entry in a TextView and puts a yellow border around it while the entry is
 * selected. updateUi sets the text and border from the bound item. A bus subscription on
 * EmojiTextSelectedCancelEvent updates the border when another entry takes the selection, matching
 * by id so the view reacts only to the item it holds. The subscription starts in initData and ends
 * in onDetachedFromWindow.
 */
package com.brasara.emoji.ugc.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiTextBean;
import com.brasara.emoji.event.EmojiTextSelectedCancelEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.ItemRelativeLayoutView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 表情文字ItemView
 *
 */

public class EmojiTextItemView extends ItemRelativeLayoutView<EmojiTextBean> {

    /**
     * EmojiTextItemView$$ViewBinder fills this field, and it is null before binding and after
     * unbind, which is why the methods below check it for null.
     */
    @Bind(R.id.emoji_text_tv)
    TextView mEmojiTextTv;

    private Subscription mRxEmojiTextSelectedCancelSubscription;

    public static EmojiTextItemView getInstance(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout's root must be an EmojiTextItemView or the
        // cast fails, and the root's layout params are not applied.
        EmojiTextItemView emojiTextItemView = (EmojiTextItemView) inflater.inflate(
                R.layout.emoji_text_item_view, null);
        return emojiTextItemView;
    }

    public static EmojiTextItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }


    public EmojiTextItemView(Context context) {
        super(context);
    }

    public EmojiTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiTextItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initData() {
        super.initData();
        // Observed on the main thread because the handler changes the TextView's background.
        mRxEmojiTextSelectedCancelSubscription = RxBus.getDefault()
                .toObserverable(EmojiTextSelectedCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiTextSelectedCancelEvent>() {
                    @Override
                    public void onNext(EmojiTextSelectedCancelEvent emojiTextSelectedCancelEvent) {
                        EmojiTextBean emojiTextBean = emojiTextSelectedCancelEvent.getEmojiTextBean();
                        // A null bean, as posted on the first selection, is skipped. Ids are
                        // compared with equals, so a matching item updates even when the event
                        // holds a different bean object.
                        if (emojiTextBean != null
                                && emojiTextBean.getId() != null
                                && mItem != null
                                && emojiTextBean.getId().equals(mItem.getId())) {
                            // Uses the event bean's flag, which the fragment clears before
                            // posting, so the border is removed.
                            setShowBorder(emojiTextBean.isSelected());
                        }
                    }
                });
    }

    @Override
    protected void updateUi() {
        // The border follows the item's selected flag, so rebinding a view restores the right
        // border.
        if (mItem != null) {
            setShowBorder(mItem.isSelected());
            if (mEmojiTextTv != null) {
                mEmojiTextTv.setText(mItem.getContent());
            }
        }
    }

    public void setShowBorder(boolean showBorder) {
        if (mEmojiTextTv != null) {
            if (showBorder) {
                mEmojiTextTv.setBackgroundResource(R.drawable.shape_yellow_border);
            } else {
                // Uses the color resource as the background in place of the border drawable.
                mEmojiTextTv.setBackgroundResource(R.color.transparent);
            }
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes on detach so a removed view no longer reacts to cancel events.
        if (mRxEmojiTextSelectedCancelSubscription != null
                && !mRxEmojiTextSelectedCancelSubscription.isUnsubscribed()) {
            mRxEmojiTextSelectedCancelSubscription.unsubscribe();
        }
    }
}
