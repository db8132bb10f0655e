/*
 * Lists the emojis a given user made, in rows of four, using a layout without the preview pane.
 * The user comes from the fragment arguments. isOwn is set when that user is the logged-in one and
 * the host is MainActivity, and it controls whether each item shows its download state. Inside
 * MainActivity only, a LoginSuccessEvent on RxBus replaces the user with the new login and
 * reloads. Loaded items go to EmojiDataRepertory as the shared user-DIY list, and single clicks on
 * this list open the detail screen with the user id and the emoji's index.
 */
package com.brasara.emoji.emoji.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brasara.emoji.Const;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 用户DIY的表情列表Fragment
 */
public class UserDiyEmojiFragment extends EmojiListFragment {

    private final static String tag = "UserDiyEmojiFragment";
    /**
     * The user whose emojis are listed; null or an empty id leaves the list EMPTY.
     */
    protected UserBean mUserBean;
    /**
     * Set true only by the checks in initData or by a login event; nothing here sets it back to
     * false.
     */
    private boolean isOwn;

    /**
     * Kept so onDestroyView can end the login subscription.
     */
    protected Subscription mRxLoginSuccessSubscription;

    /**
     * 新建实例
     */
    public static UserDiyEmojiFragment newInstance(UserBean bean) {
        UserDiyEmojiFragment fragment = new UserDiyEmojiFragment();
        // Stores the user under "item_key", which initData reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 工厂模式通过ViewPager加载Fragment
     */
    public static Factory getFactory(int titleResid, UserBean bean) {
        // The two factory overloads differ only in whether the tab title is a resource id or a
        // string.
        Factory factory = new Factory(titleResid, bean);
        return factory;
    }

    /**
     * 工厂模式通过ViewPager加载Fragment
     */
    public static Factory getFactory(String titleName, UserBean bean) {
        Factory factory = new Factory(titleName, bean);
        return factory;
    }

    @Override
    protected int getResLayoutId() {
        return com.brasara.emoji.R.layout.emoji_nopreview_list_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mUserBean = (UserBean) getArguments().getSerializable("item_key");
        // All four must hold: a user, a non-empty id, that id equal to
        // UserLoginManager.getLoginUid(), and MainActivity as host; otherwise isOwn stays false.
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getId()) && mUserBean.getId().equals(UserLoginManager.getLoginUid()) && getActivity() instanceof MainActivity) {
            isOwn = true;
        }
        // After a login the list switches to the newly logged-in user and is treated as the user's
        // own when the host is MainActivity.
        mRxLoginSuccessSubscription = RxBus.getDefault().toObserverable(LoginSuccessEvent.class)
                .subscribe(new Action1<LoginSuccessEvent>() {
                    @Override
                    public void call(LoginSuccessEvent loginSuccessEvent) {
                        // Outside MainActivity the event is ignored, so a user's list shown
                        // elsewhere keeps that user.
                        if (!(getActivity() instanceof MainActivity)) {
                            return;
                        }
                        mUserBean = loginSuccessEvent.getUserBean();
                        isOwn = true;
                        restartRequest();
                    }
                });
    }

    @Override
    protected void requestData() {
        // No request is made without a user id.
        if (mUserBean == null || TextUtils.isEmpty(mUserBean.getId())) {
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
            return;
        }
        EmojiObservable.getUserDiyEmojis(mUserBean.getId(), getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                        if (emojiBeen != null) {
                            for (EmojiBean emojiBean : emojiBeen) {
                                emojiBean.setDownload(isEmojiExists(emojiBean));
                                // Every item gets the same showDownload flag, the value of isOwn
                                // at load time. Unlike the newest and search lists, no preview
                                // item is chosen here.
                                emojiBean.setShowDownload(isOwn);
                            }
                        }
                        return emojiBeen;
                    }
                })
                .map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
                    @Override
                    public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
                        ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
                        // Rows of four, with the last taking the remainder: 5 emojis give rows of
                        // 4 and 1.
                        for (int i = 0; i < emojiBeen.size(); i += 4) {
                            EmojiRowBean emojiRowBean = new EmojiRowBean();
                            emojiRowBean.setEmojiBeens(emojiBeen.subList(i, i + 4 > emojiBeen.size() ? emojiBeen.size() : i + 4));
                            emojiRowBeens.add(emojiRowBean);
                        }
                        return emojiRowBeens;
                    }
                })
                .subscribe(new BaseSubscriber<List<EmojiRowBean>>() {
                    @Override
                    public void onNext(List<EmojiRowBean> emojiRowBeen) {
                        onRequestSuccess(emojiRowBeen);
                        // Shared as the flat list from getEmojiItems(), the same list that
                        // doItemClick takes indexes from.
                        EmojiDataRepertory.setUserDiyData((ArrayList) getEmojiItems());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Marks the preview as DIY after the base builds the view.
        setPreviewDiy(true);
    }

    @Override
    protected void doItemClick(EmojiItemClickEvent item) {
        super.doItemClick(item);
        // Click events may come from other lists, so only a view whose third ancestor is this
        // fragment's list view is handled.
        if (item.getEmojiItemView().getParent().getParent().getParent() == getListView()) {
            EmojiBean emojiBean = item.getEmojiItemView().getmItem();
            if (mUserBean != null && emojiBean != null) {
                List<EmojiBean> emojis = getEmojiItems();
                if (emojis != null && !emojis.isEmpty()) {
                    // The index comes from indexOf on the flat list from getEmojiItems(), so it
                    // counts across rows, e.g. the second emoji of the third row is index 9.
                    EmojiDetailActivity.launch(getContext(), Const.EmojisType.USERDIYEMOJIS, mUserBean.getId(), emojis.indexOf(emojiBean));
                }
            }
        }
    }

    @Override
    protected boolean isEmojiExists(EmojiBean emojiBean) {
        // Checks against the "diy" category in DownloadEmojiManager instead of the base check.
        return DownloadEmojiManager.isEmojiExists("diy", emojiBean);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared user-DIY list on teardown regardless of which fragment stored it, then
        // ends the login subscription.
        if (EmojiDataRepertory.getUserDiyData()!=null){
            EmojiDataRepertory.getUserDiyData().clear();
            EmojiDataRepertory.setUserDiyData(null);
        }
        if (mRxLoginSuccessSubscription!=null&&!mRxLoginSuccessSubscription.isUnsubscribed()){
            mRxLoginSuccessSubscription.unsubscribe();
        }
    }

    public static class Factory extends BaseFragment.Factory {

        private UserBean mUserBean;

        public Factory(int titleResid, UserBean bean) {
            // The title goes to the base Factory, and the user is kept so createFragment can build
            // a fragment with it.
            super(titleResid);
            this.mUserBean = bean;
        }

        public Factory(String titleName, UserBean bean) {
            super(titleName);
            this.mUserBean = bean;
        }

        @Override
        protected BaseFragment createFragment() {
            return UserDiyEmojiFragment.newInstance(mUserBean);
        }
    }

}
