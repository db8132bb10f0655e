/*
 * Lists emoji text items and tracks the one selected item, announcing changes on the RxBus. A
 * click marks the tapped item selected and unmarks the previous one. It redraws the tapped row's
 * border, then posts a cancel event for the old item and a selected event for the new one; item
 * views listen for the cancel event to drop their border. The fragment also answers
 * EmojiCreateRandomEvent by posting a selected event for a random loaded item. After a load into
 * an empty list, it posts a load-finish event carrying a random item from that page.
 */
package com.brasara.emoji.ugc.text;

import android.view.View;

import com.ixdetro.util.RandomUtils;
import com.brasara.emoji.bean.EmojiTextBean;
import com.brasara.emoji.event.EmojiCreateRandomEvent;
import com.brasara.emoji.event.EmojiTextLoadFinishEvent;
import com.brasara.emoji.event.EmojiTextSelectedCancelEvent;
import com.brasara.emoji.event.EmojiTextSelectedEvent;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.list.ListsFragment;
import com.elbevia.ItemClickInfo;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 表情文字Fragment
 *
 */

public class EmojiTextFragment extends ListsFragment<EmojiTextBean> {

    /**
     * The item currently marked selected, or null before the first click. doItemClick compares
     * against it by reference.
     */
    protected EmojiTextBean mLastSelectedEmojiTextBean;
    private static final String tag = EmojiTextFragment.class.getSimpleName();

    /**
     * Kept so onDestroyView can unsubscribe from the bus.
     */
    private Subscription mRxEmojiCreateRandomSubscription;

    public EmojiTextFragment() {
    }

    public static EmojiTextFragment newInstance() {
        EmojiTextFragment fragment = new EmojiTextFragment();
        return fragment;
    }

    /**
     * The tab name, background and line height are passed on, and the Factory fills the remaining
     * two base arguments with 0.
     */
    public static EmojiTextFragment.Factory getFactory(int tabNameResId,
                                                       int tabBgResId,
                                                       int tabLineHight) {
        EmojiTextFragment.Factory factory = new EmojiTextFragment.Factory(tabNameResId,
                tabBgResId,
                tabLineHight);
        return factory;
    }


    public static class Factory extends BaseFragment.Factory {

        public Factory(int tabNameResId,
                       int tabBgResId,
                       int tabLineHight) {
            super(tabNameResId,
                    tabBgResId,
                    0,
                    0,
                    tabLineHight);
        }

        @Override
        protected BaseFragment createFragment() {
            // Each call builds a new fragment.
            return EmojiTextFragment.newInstance();
        }

    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Every item click is routed to doItemClick.
        getOnItemClick().subscribe(new Action1<ItemClickInfo>() {
            @Override
            public void call(ItemClickInfo itemClickInfo) {
                doItemClick(itemClickInfo);
            }
        });
    }

    /**
     * Item点击事件
     *
     * @param itemClickInfo
     */
    protected void doItemClick(ItemClickInfo itemClickInfo) {
        // The click info's id is cast to int and passed to getItem. A null result ends the method
        // with no change.
        EmojiTextBean emojiTextBean = getItem((int) itemClickInfo.getId());
        View view = itemClickInfo.getView();
        if (emojiTextBean != null) {
            // Clicking the item that is already selected does nothing, so a second click never
            // clears the selection.
            if (emojiTextBean != mLastSelectedEmojiTextBean) {
                emojiTextBean.setSelected(true);
                if (mLastSelectedEmojiTextBean != null) {
                    mLastSelectedEmojiTextBean.setSelected(false);
                }
                // Only the clicked view is updated directly. The previous item's view drops its
                // border when it receives the cancel event posted below.
                if (view != null && view instanceof EmojiTextItemView) {
                    ((EmojiTextItemView) view).setShowBorder(emojiTextBean.isSelected());
                }

                // This is posted before mLastSelectedEmojiTextBean is reassigned, so it carries
                // the old item, which is null on the first selection. The old item was already set
                // unselected above, so listeners read false from it.
                RxBus.getDefault().post(new EmojiTextSelectedCancelEvent(mLastSelectedEmojiTextBean));
                RxBus.getDefault().post(new EmojiTextSelectedEvent(emojiTextBean));

                mLastSelectedEmojiTextBean = emojiTextBean;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mRxEmojiCreateRandomSubscription = RxBus.getDefault()
                .toObserverable(EmojiCreateRandomEvent.class)
                .subscribe(new BaseSubscriber<EmojiCreateRandomEvent>() {
                    @Override
                    public void onNext(EmojiCreateRandomEvent emojiCreateRandomEvent) {
                        // Picks only from items already loaded, and an empty or null list ignores
                        // the event. Only a selected event is posted, so neither the stored
                        // selection nor any selected flag changes here.
                        List<EmojiTextBean> emojiTextBeanList = getItems();
                        if (emojiTextBeanList != null && !emojiTextBeanList.isEmpty()) {
                            RxBus.getDefault()
                                    .post(new EmojiTextSelectedEvent(
                                            emojiTextBeanList.get(RandomUtils.getRandom(emojiTextBeanList.size()))));
                        }
                    }
                });
    }

    @Override
    protected void requestData() {
        EmojiObservable.getEmojiTexts(getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<EmojiTextBean>>() {
                    @Override
                    public void onNext(List<EmojiTextBean> emojiTextBeen) {
                        // isEmpty() is read before onRequestSuccess receives this page, so the
                        // load-finish event fires only when the list was empty before this result.
                        if (isEmpty() && emojiTextBeen != null && !emojiTextBeen.isEmpty()) {
                            RxBus.getDefault()
                                    .post(new EmojiTextLoadFinishEvent(
                                            emojiTextBeen.get(RandomUtils.getRandom(emojiTextBeen.size()))));
                        }
                        // Called for every result, including null or empty lists.
                        onRequestSuccess(emojiTextBeen);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base subscriber's error handling, then reports the failure to
                        // the list.
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected int getLoadMoreLastIndex() {
        return 4;
    }


    @Override
    protected boolean showFooterBadStatus() {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the random-pick subscription made in initData, so a destroyed view stops
        // answering EmojiCreateRandomEvent.
        if (mRxEmojiCreateRandomSubscription != null && !mRxEmojiCreateRandomSubscription.isUnsubscribed()) {
            mRxEmojiCreateRandomSubscription.unsubscribe();
        }
    }

    @Override
    protected boolean hasAd() {
        return false;
    }
}
