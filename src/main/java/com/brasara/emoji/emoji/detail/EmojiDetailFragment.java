/*
 * Shows one emoji with its comment list and its download, collection and send actions. newInstance
 * or Factory put the EmojiBean into the arguments, and initData reads it back and subscribes to
 * collection-success events on RxBus. getHeaderView and getFooterView then supply the image header
 * and the empty-state footer. initView sets the button states and a pinned comment section that
 * follows scrolling. Send clicks are passed to the header, which tracks whether the image has
 * loaded. Comment request results switch the footer content, and the bus subscription is released
 * in onDestroyView.
 */
package com.brasara.emoji.emoji.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.comment.CommentFragment;
import com.brasara.emoji.comment.CommentTypeSectionView;
import com.brasara.emoji.emoji.CollectionEmojiDialogAcitivity;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.event.EmojiCollectionSuccessEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EmojiDetailFragment extends CommentFragment {

    private final static String tag = "EmojiDetailFragment";

    @Bind(R.id.collection_view)
    View mCollectionView;

    @Bind(R.id.top_comment_section_view)
    CommentTypeSectionView mTopSectionView;

    @Bind(R.id.download_view)
    View mDownloadView;

    private EmojiBean mItem;

    private EmojiDetailHeaderView mHeaderView;
    private EmojiDetailFooterView mFooterView;

    private Subscription mRxEmojiCollectionSuccessSubscription;

    public static EmojiDetailFragment newInstance(EmojiBean mItem) {
        EmojiDetailFragment fragment = new EmojiDetailFragment();
        Bundle args = new Bundle();
        // The key must match the one initData reads back, and the bean is stored through
        // Serializable.
        args.putSerializable("item_key", mItem);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.emoji_detail_fragment;
    }

    @Override
    protected View getHeaderView() {
        // mHeaderView stays null until this runs, which is why the send and collection handlers
        // return early while it is null.
        mHeaderView = EmojiDetailHeaderView.getInstance(getContext());
        mHeaderView.setItem(mItem);
        return mHeaderView;
    }

    @Override
    protected View getFooterView() {
        mFooterView = EmojiDetailFooterView.getInstance(getContext());
        // The footer's add-comment click opens the keyboard, just like the pinned section's
        // add-comment click.
        mFooterView.getOnAddCommentClick().subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                openKeyboard();
            }
        });
        return mFooterView;
    }

    public static Factory getFactory(EmojiBean EmojiBean) {
        Factory factory = new Factory(EmojiBean);
        return factory;
    }


    /**
     * Holds the bean so that BaseFragment can build the fragment later through createFragment.
     */
    protected static class Factory extends BaseFragment.Factory {

        private EmojiBean mEmojiBean;

        public Factory(EmojiBean EmojiBean) {
            this.mEmojiBean = EmojiBean;
        }

        @Override
        protected BaseFragment createFragment() {
            return EmojiDetailFragment.newInstance(mEmojiBean);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // getHeaderView and initView both read mItem, so they depend on this assignment having run
        // first.
        mItem = (EmojiBean) getArguments().getSerializable("item_key");

        // Collection success is delivered as a bus event. It is observed on the main thread
        // because the handler changes a view's selected state.
        mRxEmojiCollectionSuccessSubscription = RxBus.getDefault()
                .toObserverable(EmojiCollectionSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiCollectionSuccessEvent>() {
                    @Override
                    public void onNext(EmojiCollectionSuccessEvent emojiCollectionSuccessEvent) {
                        setCollection(true, emojiCollectionSuccessEvent.getmEmojiBean());
                    }
                });


    }

    private void setCollection(boolean collection, EmojiBean emojiBean) {
        // The event carries its own bean, so only an event whose id equals this item's id marks
        // the button. For example, an event for id "a" does nothing while this screen shows id
        // "b". The null check on the view covers events that arrive after unbind.
        if (emojiBean != null && mItem != null
                && emojiBean.getId() != null
                && emojiBean.getId().equals(mItem.getId())
                && mCollectionView != null) {

            mCollectionView.setSelected(collection);
        }
    }


    @OnClick(R.id.send_to_qq_view)
    public void onQQClick() {
        if (mItem == null) {
            return;
        }

        if (mHeaderView == null) {
            return;
        }

        mHeaderView.onQQClickEvent();

    }

    @OnClick(R.id.send_to_wx_view)
    public void onWXClick() {


        if (mItem == null) {
            return;
        }

        if (mHeaderView == null) {
            return;
        }

        mHeaderView.onWXClickEvent();

    }

    @OnClick(R.id.collection_view)
    public void onCollectionClick() {

        if (mItem == null) {
            return;
        }

        // The collection action does not use the header, but it still waits until the header has
        // been created.
        if (mHeaderView == null) {
            return;
        }

        onCollectionClickEvent();
    }

    public void onCollectionClickEvent() {
        if (mItem != null) {
            // A user who still needs to log in is sent to the login screen instead of the
            // collection dialog.
            if (UserLoginManager.needLogin(getContext())) {
                UserLoginActivity.launch(getContext());
            } else {
                CollectionEmojiDialogAcitivity.launch(getContext(), mItem);

            }

        }
    }

    @OnClick(R.id.download_view)
    public void onDownloadClick() {
        if (mItem != null) {

            String imsi = Const.Dir.EMOJI_DOWNLOAD_DEFAULT;

            DownloadEmojiManager.downloadEmoji(getContext(), mItem, imsi, new DownloadEmojiManager.OnDownloadCompleteListener() {

                @Override
                public void onDownloadSuccess() {
                    ToastUtil.showToast(getContext(), R.string.download_success);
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


    @Override
    protected void initView(View view) {
        super.initView(view);

        // The comment edit view stays hidden until the keyboard opens. The pinned section stays
        // hidden until the list scrolls past its first row.
        mCommentEtView.setVisibility(View.GONE);
        mTopSectionView.setVisibility(View.GONE);

        mDownloadView.setSelected(mItem.isDownload());

        mTopSectionView.getOnAddCommentClick()
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        openKeyboard();
                        // Clears the edit view's item before the keyboard is used for a new
                        // comment.
                        mCommentEtView.setItem(null);
                    }
                });

        if (mItem != null) {
            mCollectionView.setSelected(mItem.isfavor());
        }

        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The pinned section appears once the first visible row index is above 0, but only
                // if doAfterRequestSuccess has given it an item. At index 0 it is hidden again.
                if (firstVisibleItem > 0) {

                    if (mTopSectionView.getmItem() != null) {
                        mTopSectionView.setVisibility(View.VISIBLE);
                    }

                }
                if (firstVisibleItem <= 0) {
                    mTopSectionView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected CommentBean getNewCommentBean() {
        CommentBean commentBean = new CommentBean();
        // New comments are built with type NEW and have their add-comment entry shown.
        commentBean.setCommentType(CommentBean.CommentType.NEW);
        commentBean.setAddCommentShow(true);
        return commentBean;
    }

    @Override
    protected void doAfterKeybordChanged(boolean isShow) {
        // When the keyboard shows, the edit view is made visible and focused. When it hides, the
        // edit view is removed from the layout.
        if (isShow) {
            if (mCommentEtView.getVisibility() != View.VISIBLE) {
                mCommentEtView.setVisibility(View.VISIBLE);
            }
            mCommentEtView.setEtFocus();
        } else {
            mCommentEtView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void jointComments(List<CommentBean> comments) {
        // The list is changed in place. The first new comment and the first hot comment are
        // flagged to show add-comment, and hot comments are put in front. For example, hot [h1,
        // h2] and new [n1] become [h1, h2, n1], with h1 and n1 flagged.
        if (!comments.isEmpty()) {
            comments.get(0).setAddCommentShow(true);
        }

        if (getHotComments() != null && !getHotComments().isEmpty()) {
            getHotComments().get(0).setAddCommentShow(true);
            comments.addAll(0, getHotComments());
        }

    }

    @Override
    protected String getItemId() {
        // Returns null when no item is set.
        return mItem == null ? null : mItem.getId();
    }


    @Override
    protected String getCommentType() {
        return "resource";
    }

    @Override
    protected void doAfterRequestFailed() {
        super.doAfterRequestFailed();

        // On failure, a non-empty list hides the footer content. An empty list hides the loading
        // status and shows the footer content instead.
        if (!isEmpty()) {
            mFooterView.setContentViewVisibility(View.GONE);
        } else {
            setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
            mFooterView.setContentViewVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void doAfterRequestSuccess(List<CommentBean> comments) {
        super.doAfterRequestSuccess(comments);
        // The pinned section takes the first comment of the first successful, non-empty response
        // only. Later responses skip it because it already has an item.
        if (comments != null && !comments.isEmpty() && mTopSectionView.getmItem() == null) {
            mTopSectionView.setItem(comments.get(0));
        }

        if (isEmpty()) {
            setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
            mFooterView.setContentViewVisibility(View.VISIBLE);
        } else {
            mFooterView.setContentViewVisibility(View.GONE);
        }
    }


    public void setDownload(boolean download) {
        // The null check lets the download callback run safely after the views have been unbound.
        if (mDownloadView != null) {
            mDownloadView.setSelected(download);
        }
    }

    @Override
    protected void openKeyboard() {
        super.openKeyboard();
        // After the parent opens the keyboard, the edit view is always shown and focused, whatever
        // its state was before.
        mCommentEtView.setVisibility(View.VISIBLE);
        mCommentEtView.setEtFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops the bus from delivering collection events to this fragment once its
        // views are gone.
        if (mRxEmojiCollectionSuccessSubscription != null &&
                !mRxEmojiCollectionSuccessSubscription.isUnsubscribed()) {
            mRxEmojiCollectionSuccessSubscription.unsubscribe();
        }
    }
}
