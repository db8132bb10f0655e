/*
 * Screen for choosing up to 20 local images to upload with a BagBean. initData reads that bean
 * from the item_key extra set by launch and subscribes to LocalEmojiClickEvent on the RxBus. Each
 * click toggles the bean's selection, keeps mUploadEmojiBeans in step, posts a
 * LocalEmojiSelectedEvent and refreshes the count in the title. The top bar's OK button passes the
 * bag item and the selection to UploadEmojiManager.uploadEmoji, and onDestroy drops the bus
 * subscription.
 */
package com.brasara.emoji.emoji.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.emoji.EmojiListActivity;
import com.brasara.emoji.emoji.UploadEmojiManager;
import com.brasara.emoji.event.LocalEmojiClickEvent;
import com.brasara.emoji.event.LocalEmojiSelectedEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.OkTopView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LocalEmojiActivity extends EmojiListActivity {
    private static final String tag = LocalEmojiActivity.class.getSimpleName();
    private BagBean mItem;
    private Subscription mRxLocalEmojiClickSubscription;
    /**
     * Selected beans in click order; the click handler keeps it at 20 or fewer, and both the title
     * count and the OK upload read it.
     */
    private List<EmojiBean> mUploadEmojiBeans = new ArrayList<>();

    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context, LocalEmojiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFragment() {
        return LocalEmojiFragment.newInstance();
    }

    @Override
    public BackTopView getTopView() {
        OkTopView okTopView = OkTopView.getInstance(this);
        // Each OK tap uploads whatever mUploadEmojiBeans holds at that moment, with mItem as read
        // in initData.
        okTopView.getOnOkClick().subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                UploadEmojiManager.uploadEmoji(LocalEmojiActivity.this, mItem, mUploadEmojiBeans, true);
            }
        });
        return okTopView;
    }

    @Override
    protected String getTitleText() {
        // With three images picked this yields the selected_emoji text followed by (3/20).
        return getString(R.string.selected_emoji) + "("+mUploadEmojiBeans.size()+"/20)";
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // null when the activity was started without the item_key extra.
        mItem = (BagBean) intent.getSerializableExtra("item_key");
        mRxLocalEmojiClickSubscription = RxBus.getDefault().toObserverable(LocalEmojiClickEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<LocalEmojiClickEvent>() {
            @Override
            public void onNext(LocalEmojiClickEvent localEmojiSelectedEvent) {
                EmojiBean emojiBean = localEmojiSelectedEvent.getEmojiBean();
                if (emojiBean != null) {
                    // A selected bean can always be removed, even at the limit; an unselected one
                    // is added only while fewer than 20 are held, so the list never passes 20.
                    // remove drops the first element equal to the bean.
                    if (emojiBean.isLocalSelected()) {
                        emojiBean.setLocalSelected(false);
                        mUploadEmojiBeans.remove(emojiBean);
                        RxBus.getDefault().post(new LocalEmojiSelectedEvent(emojiBean));
                    } else if (mUploadEmojiBeans.size() < 20) {
                        emojiBean.setLocalSelected(true);
                        mUploadEmojiBeans.add(emojiBean);
                        RxBus.getDefault().post(new LocalEmojiSelectedEvent(emojiBean));
                    } else {
                        // At the limit the bean stays unselected and no event is posted, though
                        // the title is still refreshed below.
                        ToastUtil.showToast(LocalEmojiActivity.this, R.string.selected_to_max);
                    }
                    updateTitleText();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxLocalEmojiClickSubscription != null && !mRxLocalEmojiClickSubscription.isUnsubscribed()) {
            mRxLocalEmojiClickSubscription.unsubscribe();
        }
    }
}
