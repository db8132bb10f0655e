/*
 * Base for emoji list screens whose rows each hold several EmojiBeans. It listens on the shared
 * RxBus for item clicks, preview clicks and collection results, and keeps the single highlighted
 * bean in mLastSelectedEmojiBean. A first tap selects and previews an item; a second tap on the
 * same bean, or a tap on the preview, calls doItemDoubleClick with the bean's index in the
 * flattened list. Subscriptions are created in initData and released in onDestroyView.
 */
package com.brasara.emoji.emoji;

import android.support.annotation.Nullable;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.event.EmojiCollectionSuccessEvent;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.EmojiSelectedCancelEvent;
import com.brasara.emoji.event.PreviewImageClickEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.list.ListsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class EmojiListFragment extends ListsFragment<EmojiRowBean> {
    @Nullable
    @Bind(R.id.preview_emoji_view)
    PreviewEmojiView mPreviewEmojiView;

    private Subscription mRxEmojiCollectionSuccessSubscription;

    private Subscription mRxEmojiItemClickSubscription;

    private Subscription mRxPreviewImageClickSubscription;

    /**
     * The bean that is currently highlighted; it stays null until the first selection.
     */
    protected EmojiBean mLastSelectedEmojiBean;

    @Override
    protected int getResLayoutId() {
        return R.layout.emoji_list_fragment;
    }

    protected void doItemClick(EmojiItemClickEvent emojiItemClickEvent) {
        final EmojiItemView view = emojiItemClickEvent.getEmojiItemView();
        final EmojiBean emojiBean = view.getmItem();
        // The bus carries clicks from every EmojiItemView, so only items whose third ancestor is
        // this fragment's list view are handled here; taps in other lists are ignored.
        if (view.getParent().getParent().getParent() == getListView()) {
            if (emojiBean != null) {
                // The comparison is by reference, so a second tap on the same bean object counts
                // as a repeat tap and not as a new selection.
                if (emojiBean == mLastSelectedEmojiBean) {
                    doItemDoubleClick(getEmojiItems().indexOf(emojiBean));
                }else {
                    setPreviewItem(emojiBean);
                    // Flags are flipped before the cancel event is posted, so the previous bean's
                    // item view reads false and returns to the line colour, while this view is
                    // recoloured directly. The event carries null when nothing was selected
                    // before.
                    emojiBean.setSelected(true);
                    if (mLastSelectedEmojiBean != null) {
                        mLastSelectedEmojiBean.setSelected(false);
                    }
                    //存在更改当前item的图片颜色
                    if (view != null && view instanceof EmojiItemView) {
                        view.setBorderColor(R.color.c_yellow2);
                    }
                    RxBus.getDefault().post(new EmojiSelectedCancelEvent(mLastSelectedEmojiBean));
                    mLastSelectedEmojiBean = emojiBean;
                }
            }
        }
    }

    /**
     * Empty hook for subclasses; index is the bean's position in getEmojiItems().
     */
    protected void doItemDoubleClick(int index) {

    }

    @Override
    protected void initData() {
        super.initData();


        mRxEmojiCollectionSuccessSubscription =  RxBus.getDefault().toObserverable(EmojiCollectionSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiCollectionSuccessEvent>() {
                    @Override
                    public void onNext(EmojiCollectionSuccessEvent emojiCollectionSuccessEvent) {

                        setPreviewCollection(true, emojiCollectionSuccessEvent.getmEmojiBean());
                    }
                });

        mRxPreviewImageClickSubscription = RxBus.getDefault().toObserverable(PreviewImageClickEvent.class)
                .subscribe(new BaseSubscriber<PreviewImageClickEvent>() {
                    @Override
                    public void onNext(PreviewImageClickEvent previewImageClickEvent) {
                        // Acts only on beans found in this fragment's content, so a preview click
                        // for a bean from another list does nothing here.
                        if (previewImageClickEvent != null && previewImageClickEvent.getEmojiBean() != null
                                && getEmojiItems() != null && getEmojiItems().contains(previewImageClickEvent.getEmojiBean())){
                            doItemDoubleClick(getEmojiItems().indexOf(previewImageClickEvent.getEmojiBean()));
                        }
                    }
                });

        mRxEmojiItemClickSubscription = RxBus.getDefault().toObserverable(EmojiItemClickEvent.class)
                .subscribe(new BaseSubscriber<EmojiItemClickEvent>() {
                    @Override
                    public void onNext(EmojiItemClickEvent emojiItemClickEvent) {
                        doItemClick(emojiItemClickEvent);
                    }
                });
    }

    protected void setPreviewItem(EmojiBean emojiBean) {
        if (mPreviewEmojiView != null) {
            mPreviewEmojiView.setItem(emojiBean);
        }
    }

    protected boolean isEmojiExists(EmojiBean emojiBean) {
        // Asks DownloadEmojiManager about the bean under the "default" key.
        return DownloadEmojiManager.isEmojiExists("default",emojiBean);
    }

    protected void setPreviewCollection(boolean isCollection, EmojiBean emojiBean) {
        if (mPreviewEmojiView != null) {
            mPreviewEmojiView.setCollection(isCollection, emojiBean);
        }
    }

    protected void hintPreviewCollection() {
        if (mPreviewEmojiView != null) {
            mPreviewEmojiView.hintDownloadCollection();
        }
    }


    protected void setPreviewDownload(boolean isDownload){
        if (mPreviewEmojiView != null) {
            mPreviewEmojiView.setDownload(isDownload);
        }
    }

    protected void setCurrentIsDownload() {
        setPreviewDownload(true);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRxEmojiCollectionSuccessSubscription != null
                && !mRxEmojiCollectionSuccessSubscription.isUnsubscribed()) {
            mRxEmojiCollectionSuccessSubscription.unsubscribe();
        }

        if (mRxPreviewImageClickSubscription != null
                && !mRxPreviewImageClickSubscription.isUnsubscribed()) {
            mRxPreviewImageClickSubscription.unsubscribe();
        }

        if (mRxEmojiItemClickSubscription != null
                && !mRxEmojiItemClickSubscription.isUnsubscribed()) {
            mRxEmojiItemClickSubscription.unsubscribe();
        }
    }

    @Override
    protected boolean showFooterBadStatus() {
        return false;
    }

    protected void setPreviewDiy(boolean isDiy) {
        if (mPreviewEmojiView != null) {
            mPreviewEmojiView.setIsDiyTab(isDiy);
        }
    }

    /**
     * Flattens the content rows, in order, into a new list on each call and skips rows of any
     * other type. For example, content rows of 4, 4 and 2 beans give indices 0 to 9.
     */
    protected List<EmojiBean> getEmojiItems() {
        List<EmojiBean> emojis = new ArrayList<>();
        List<EmojiRowBean> rowBeans = getItems();
        if (rowBeans != null && !rowBeans.isEmpty()) {
            for (EmojiRowBean rowBean : rowBeans) {
                if (rowBean.getContentType() == ItemBean.ContentType.CONTENT) {
                    emojis.addAll(rowBean.getEmojiBeens());
                }
            }
        }
        return emojis;
    }

    /**
     * Counts only beans in content rows and reports more pages when that count reaches five sixths
     * of the page size, rounded up. For a page size of 20, 20*5/6 = 16.67, so 17 beans are needed.
     */
    @Override
    protected boolean judgeHasMore(List<EmojiRowBean> items) {
        int count = 0;
        for (EmojiRowBean rowBean : items) {
            if (rowBean.getContentType() == ItemBean.ContentType.CONTENT) {
               count += rowBean.getEmojiBeens().size();
            }

        }
        return count >= Math.ceil(getPageSize() * 5.0 / 6.0);
    }

    @Override
    protected int getItemContentSize() {
        return getEmojiItems().size();
    }


}
