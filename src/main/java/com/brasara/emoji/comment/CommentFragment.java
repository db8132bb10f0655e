/*
 * Base list screen for the comments on one item, with an input bar at the bottom for posting or
 * replying. requestData fetches the item's comments, splits the response into a hot list kept in
 * mHotComments and a new list, each headed by a section marker, and passes the new list to
 * subclasses through jointComments before showing it. Clicks on comment rows and on add-comment
 * buttons arrive over RxBus and open the keyboard in reply or new-comment mode. Sending checks
 * length and login, posts, and inserts the returned comments under the NEW marker; isKeyboardOpen
 * decides whether a toggle opens or closes the keyboard.
 */
package com.brasara.emoji.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.event.AddCommentClickEvent;
import com.brasara.emoji.event.CommentItemClickEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.adapter.CommentAdapter;
import com.brasara.emoji.model.observable.CommentObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.ChangedRelativeLayout;
import com.brasara.emoji.view.list.ListsFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class CommentFragment extends ListsFragment<CommentBean> {

    /**
     * Set only from the input bar's layout-change callback; toggleKeyboard just flips the
     * keyboard, so openKeyboard and closeKeyboard rely on this flag to toggle in the right
     * direction.
     */
    protected boolean isKeyboardOpen;
    @Bind(R.id.bottom_et_rl)
    protected CommentEtLayout mCommentEtView;
    @Bind(R.id.list_cover_view)
    View mListCoverView;

    /**
     * Bus subscriptions created in initData and released in onDestroyView.
     */
    protected Subscription mRxCommentClickSubscription;
    protected Subscription mRxAddCommentClickSubscription;

    @Override
    protected int getResLayoutId() {
        return R.layout.comment_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mRxCommentClickSubscription = RxBus.getDefault().toObserverable(CommentItemClickEvent.class).subscribe(new BaseSubscriber<CommentItemClickEvent>() {

            @Override
            public void onNext(CommentItemClickEvent event) {
                if (event != null && event.getCommentBean() != null) {
                    List<CommentBean> commentBeen = getItems();
                    // Only CONTENT rows that this list holds start a reply; section markers and
                    // comments not in this list are ignored.
                    if (commentBeen != null && !commentBeen.isEmpty()
                            && commentBeen.contains(event.getCommentBean())
                            && event.getCommentBean().getCommentType() == CommentBean.CommentType.CONTENT) {
                        replayComment(event.getCommentBean());
                    }
                }
            }

        });
        mRxAddCommentClickSubscription = RxBus.getDefault().toObserverable(AddCommentClickEvent.class).
                subscribe(new Action1<AddCommentClickEvent>() {

                    @Override
                    public void call(AddCommentClickEvent event) {
                        // Matches on item id so only the fragment showing that item reacts;
                        // setItem(null) after opening puts the bar into new-comment mode, since
                        // openKeyboard does not clear an earlier reply target.
                        if (event != null && !TextUtils.isEmpty(event.getId()) &&
                                event.getId().equals(getItemId())) {
                            openKeyboard();
                            mCommentEtView.setItem(null);
                        }
                    }

                });
    }


    @Override
    protected BaseAdapter<CommentBean> getInitAdapter() {
        return new CommentAdapter(getContext(), getItemId());
    }

    /**
     * Subclasses supply the comment category and the commented item's id; both go into every
     * CommentObservable call, and an empty item id makes requestData show the empty state.
     */
    protected abstract String getCommentType();

    protected abstract String getItemId();

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The bar reports an upward move when the soft keyboard pushes it up; the cover view is
        // visible only while that holds, so a tap on the list closes the keyboard.
        mCommentEtView.setListener(new ChangedRelativeLayout.OnLayoutChangedListener() {
            @Override
            public void onLayoutChanged(boolean isUpTranslational) {
                isKeyboardOpen = isUpTranslational;
                if (isKeyboardOpen) {
                    mListCoverView.setVisibility(View.VISIBLE);
                } else {
                    mListCoverView.setVisibility(View.INVISIBLE);
                }
                doAfterKeybordChanged(isKeyboardOpen);
            }
        });
        mCommentEtView.getOnSendCommentClick().subscribe(new BaseSubscriber<CommentBean>() {
            @Override
            public void onNext(CommentBean parent) {

                // The length check runs before the login check, so text shorter than two
                // characters, such as a single character, gets only the length notice even for a
                // logged-out user.
                if (mCommentEtView.getCommentContentText().length() < 2) {
                    ToastUtil.showToast(getContext(), R.string.comment_min_count_notice);
                } else if (!UserLoginManager.isLogin()) {
                    ToastUtil.showToast(getContext(), R.string.login_please_login);
                    UserLoginActivity.launch(getContext());
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("content", mCommentEtView.getCommentContentText());
                    // A non-null parent makes the post a reply by adding the parent comment's id.
                    if (parent != null) {
                        requestParams.put("comment_id", parent.getId());
                    }
                    // The bar is reset and the keyboard closed before the request starts, so the
                    // typed text is already cleared when the result arrives.
                    mCommentEtView.setItem(null);
                    mCommentEtView.setCommentContentText("");
                    closeKeyboard();
                    ToastUtil.showToast(getContext(), R.string.comment_send_ing);
                    // Results are delivered on the main thread because both callbacks show toasts
                    // and onNext changes the list.
                    CommentObservable.addComment(getCommentType(), getItemId(), requestParams).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new BaseSubscriber<List<CommentBean>>() {

                                @Override
                                public void onNext(List<CommentBean> commentBeen) {
                                    if (commentBeen != null && !commentBeen.isEmpty()) {
                                        ToastUtil.showToast(getContext(), R.string.comment_success);
                                        addCommentToList(commentBeen);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Errors carrying a server code show their own message when it
                                    // is non-empty; any other failure shows the generic failure
                                    // text.
                                    if (e instanceof BaseCodeException && !TextUtils.isEmpty(e.getMessage())) {
                                        ToastUtil.showToast(getContext(), e.getMessage());
                                    } else {
                                        ToastUtil.showToast(getContext(), R.string.comment_fail);
                                    }
                                }

                            });
                }

            }
        });
    }

    /**
     * Marks the returned comments as CONTENT and inserts them right below the NEW marker: for an
     * old list [HOT, c1, NEW, c2] position becomes 3, so they come before c2. With no NEW marker,
     * position stays 0 and they go to the top. A null list is left untouched.
     */
    private void addCommentToList(List<CommentBean> commentBeen) {
        for (CommentBean bean : commentBeen) {
            bean.setCommentType(CommentBean.CommentType.CONTENT);
        }
        List<CommentBean> oldCommentBeen = getItems();
        if (oldCommentBeen != null) {
            if (!oldCommentBeen.isEmpty()) {
                int position = 0;
                for (int i = 0; i < oldCommentBeen.size(); i++) {
                    if (oldCommentBeen.get(i).getCommentType() == CommentBean.CommentType.NEW) {
                        position = i + 1;
                        break;
                    }
                }
                addItems(position, commentBeen);
            } else {
                // An empty list instead gets a fresh NEW marker at index 0 and goes through the
                // same success path as a full load.
                commentBeen.add(0, getNewCommentBean());
                onRequestSuccess(commentBeen);
                doAfterRequestSuccess(commentBeen);
            }
        }
    }

    protected CommentBean getNewCommentBean() {
        CommentBean commentBean = new CommentBean();
        commentBean.setCommentType(CommentBean.CommentType.NEW);
        return commentBean;
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void doAfterKeybordChanged(boolean isKeyboardOpen) {

    }

    @Override
    protected void requestData() {
        if (TextUtils.isEmpty(getItemId())) {
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        } else {
            // Parsing runs on the computation scheduler and only delivery moves to the main
            // thread. initHotComments fills mHotComments before the new list is built, so
            // jointComments can read getHotComments.
            CommentObservable.getCommentDatas(getCommentType(), getItemId(), getRequestParams())
                    .observeOn(Schedulers.computation())
                    .map(new BaseFun1<RootBean, RootBean>() {

                        @Override
                        public RootBean call(RootBean binBeans) {
                            super.call(binBeans);
                            initHotComments(binBeans);
                            return binBeans;
                        }

                    }).map(new BaseFun1<RootBean, List<CommentBean>>() {

                @Override
                public List<CommentBean> call(RootBean commentBeen) {
                    super.call(commentBeen);
                    return getNewComments(commentBeen);
                }

            }).map(new BaseFun1<List<CommentBean>, List<CommentBean>>() {
                        @Override
                        public List<CommentBean> call(List<CommentBean> commentBeen) {
                            super.call(commentBeen);
                            jointComments(commentBeen);
                            return commentBeen;
                        }

                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<CommentBean>>() {
                        @Override
                        public void onNext(List<CommentBean> commentBeen) {
                            onRequestSuccess(commentBeen);
                            doAfterRequestSuccess(commentBeen);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onRequestFailed();
                            doAfterRequestFailed();
                        }
                    });
        }
    }

    /**
     * Hooks run after the base success or failure handling; empty here.
     */
    protected void doAfterRequestSuccess(List<CommentBean> commentBeen) {

    }

    protected void doAfterRequestFailed() {

    }

    /**
     * Called off the main thread with the parsed new list, which has no NEW marker when it is
     * empty; the list it leaves behind is what gets shown.
     */
    protected abstract void jointComments(List<CommentBean> commentBeen);

    /**
     * The reply target is set before the keyboard opens, so the hint already names the user being
     * answered.
     */
    protected void replayComment(CommentBean commentBean) {
        if (commentBean != null && commentBean.getCommentType() == CommentBean.CommentType.CONTENT) {
            mCommentEtView.setItem(commentBean);
            openKeyboard();
        }
    }

    @OnClick(R.id.list_cover_view)
    public void onListCoverClick() {
        closeKeyboard();
    }

    protected List<CommentBean> mHotComments;

    /**
     * Rebuilt on every request, replacing the previous hot list; a non-empty result gets a HOT
     * marker at index 0, so two hot comments become [HOT, h1, h2].
     */
    protected void initHotComments(RootBean rootBean) {
        Type listType = new TypeToken<ArrayList<CommentBean>>() {
        }.getType();
        mHotComments = new Gson().fromJson(rootBean.getRes().get("hot"), listType);
        if (mHotComments != null && !mHotComments.isEmpty()) {
            for (CommentBean bean : mHotComments) {
                bean.setCommentType(CommentBean.CommentType.CONTENT);
            }
            CommentBean comment = new CommentBean();
            comment.setCommentType(CommentBean.CommentType.HOT);
            mHotComments.add(0, comment);
        }
    }

    public List<CommentBean> getHotComments() {
        return mHotComments;
    }

    /**
     * Same shape as the hot list: a non-empty result becomes [NEW, n1, n2, ...] with every real
     * comment marked CONTENT.
     */
    protected List<CommentBean> getNewComments(RootBean rootBean) {
        Type listType = new TypeToken<ArrayList<CommentBean>>() {
        }.getType();
        List<CommentBean> commentBeen = new Gson().fromJson(rootBean.getRes().get("new"), listType);
        if (commentBeen != null && !commentBeen.isEmpty()) {
            for (CommentBean bean : commentBeen) {
                bean.setCommentType(CommentBean.CommentType.CONTENT);
            }
            CommentBean comment = new CommentBean();
            comment.setCommentType(CommentBean.CommentType.NEW);
            commentBeen.add(0, comment);
        }
        return commentBeen;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page closes the keyboard and drops any reply target.
        if (!isVisibleToUser) {
            closeKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRxCommentClickSubscription != null && !mRxCommentClickSubscription.isUnsubscribed()) {
            mRxCommentClickSubscription.unsubscribe();
        }
        if (mRxAddCommentClickSubscription != null && !mRxAddCommentClickSubscription.isUnsubscribed()) {
            mRxAddCommentClickSubscription.unsubscribe();
        }
    }

    /**
     * Clears the reply target even when the keyboard is already closed; the null check covers
     * calls made when no view is bound.
     */
    protected void closeKeyboard() {
        if (mCommentEtView != null) {
            mCommentEtView.setItem(null);
        }
        if (isKeyboardOpen) {
            toggleKeyboard(mCommentEtView);
        }
    }

    protected void openKeyboard() {
        if (!isKeyboardOpen) {
            toggleKeyboard(mCommentEtView);
        }
    }

    protected void toggleKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE));
        // toggleSoftInputFromWindow flips the soft keyboard for the window that holds view,
        // showing it if hidden and hiding it if shown, which is why callers check isKeyboardOpen
        // first.
        imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
    }

}
