/*
 * Shared base for the emoji grid tabs. It lists rows of emojis, listens on the app-wide RxBus for
 * emoji clicks while its view exists, and tracks one selected emoji. initData subscribes and
 * onDestroyView unsubscribes, so clicks are handled only between those two calls. A click on this
 * fragment's own list opens the detail screen at the emoji's position in the flattened list. It
 * then moves the selection to that emoji, or calls the doItemDoubleClick hook if the emoji was
 * already selected.
 */
package com.brasara.emoji.nav.emoji;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.emoji.EmojiItemView;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.EmojiSelectedCancelEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.list.ListsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class NavBaseEmojiFragment extends ListsFragment<EmojiRowBean> {

    /**
     * Emoji picked by the last click in this list, or null before any click; a click on the same
     * bean again counts as a double click.
     */
    protected EmojiBean mLastSelectedEmojiBean;

    @Override
    protected int getResLayoutId() {
        return R.layout.active_emoji_list_fragment;
    }

    /**
     * Kept from initData so that onDestroyView can unsubscribe; otherwise the bus would keep
     * calling a fragment whose view is gone.
     */
    private Subscription mRxEmojiItemClickSubscription;

    protected void doItemClick(EmojiItemClickEvent event) {
        EmojiItemView emojiItem = event.getEmojiItemView();
        EmojiBean emojiBean = emojiItem.getmItem();
        // The bus carries clicks from every list, so the item's third ancestor is compared with
        // this list view to ignore clicks from other tabs. The index is the emoji's position in
        // getEmojiItems, the same order the subclasses store in EmojiDataRepertory.
        if (emojiItem.getParent().getParent().getParent() == getListView() && emojiBean != null) {
            if (this instanceof NavNewestEmojiFragment) {
                EmojiDetailActivity.launch(getContext(), Const.EmojisType.NEWESTEMOJIS, getEmojiItems().indexOf(emojiBean));
            } else if (this instanceof NavHotestEmojiFragment) {
                EmojiDetailActivity.launch(getContext(), Const.EmojisType.HOTESTEMOJIS, getEmojiItems().indexOf(emojiBean));
            }
            // The detail screen is launched before this check, so it opens on every click, whether
            // first or repeated.
            if (emojiBean == mLastSelectedEmojiBean) {
                doItemDoubleClick();
            } else {
                emojiBean.setSelected(true);

                if (mLastSelectedEmojiBean != null)
                    mLastSelectedEmojiBean.setSelected(false);

                if (emojiItem != null && emojiItem instanceof EmojiItemView) {
                    emojiItem.setBorderColor(R.color.c_yellow2);
                }

                // On the first selection this event carries null, because there is no earlier
                // emoji yet.
                RxBus.getDefault().post(new EmojiSelectedCancelEvent(mLastSelectedEmojiBean));

                mLastSelectedEmojiBean = emojiBean;
            }
        }
    }

    /**
     * Hook for a click on the already-selected emoji; it is empty here and meant for subclasses.
     */
    protected void doItemDoubleClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from the beans' current state when the fragment resumes.
        if (mAdapter != null)
            mAdapter.notifyDataSetInvalidated();
    }


    @Override
    protected void initData() {
        super.initData();
        mRxEmojiItemClickSubscription = RxBus.getDefault()
                .toObserverable(EmojiItemClickEvent.class)
                .subscribe(new BaseSubscriber<EmojiItemClickEvent>() {

                    @Override
                    public void onNext(EmojiItemClickEvent emojiItemClickEvent) {
                        doItemClick(emojiItemClickEvent);
                    }

                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRxEmojiItemClickSubscription != null && !mRxEmojiItemClickSubscription.isUnsubscribed()) {
            mRxEmojiItemClickSubscription.unsubscribe();
        }
    }

    /**
     * Flattens the rows in display order and skips rows whose type is not CONTENT. No rows gives
     * an empty list. Each call builds a new ArrayList, and the subclasses' casts rely on that.
     */
    protected List<EmojiBean> getEmojiItems() {
        List<EmojiBean> emojiBeanList = new ArrayList<>();
        List<EmojiRowBean> emojiRowBeen = getItems();
        if (emojiRowBeen != null && !emojiRowBeen.isEmpty()) {
            for (EmojiRowBean emojiRowBean : emojiRowBeen) {
                if (emojiRowBean.getContentType() == ItemBean.ContentType.CONTENT) {
                    emojiBeanList.addAll(emojiRowBean.getEmojiBeens());
                }
            }
        }
        return emojiBeanList;
    }

    @Override
    protected boolean judgeHasMore(List<EmojiRowBean> data) {
        // Counts emojis, not rows. With a page size of 12 the bar is ceil(60 / 6.0) = 10, so a
        // page of 10 emojis means more may follow and a page of 9 ends paging.
        int size = 0;
        for (EmojiRowBean emojiRowBean : data) {
            if (emojiRowBean.getContentType() == ItemBean.ContentType.CONTENT) {
                size = size + emojiRowBean.getEmojiBeens().size();
            }
        }
        return size >= Math.ceil(getPageSize() * 5 / (double) 6);
    }

    @Override
    protected int getItemContentSize() {
        // Returns the emoji count rather than the row count, to match how judgeHasMore measures a
        // page.
        return getEmojiItems().size();
    }
}
