/*
 * Builds the signed-in user's tab, which has three pages (emoji, bag list and DIY) and a top bar.
 * initData reads the current user and subscribes to bus events for login, logout, profile changes
 * and VIP upgrades; each event refreshes the cached user bean, the info view or the login cover.
 * initView wires the top bar's feedback, settings and back clicks, then fills the info view and
 * shows the cover when there is no user. The four subscriptions made in initData are released in
 * onDestroyView.
 */
package com.brasara.emoji.nav.user;

import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.user.UserBaglistFragment;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.emoji.user.UserDiyEmojiFragment;
import com.brasara.emoji.emoji.user.UserEmojiFragment;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.event.ModifyUserInfoEvent;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.local.UpdateLocalEmojiBag;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.setting.SettingActivity;
import com.brasara.emoji.user.UserInfoView;
import com.brasara.emoji.view.PagersFragment;
import com.brasara.emoji.view.top.UserTopView;
import com.onlineconfig.OnlineConfig;
import com.umeng.fb.FeedbackAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NavUserFragment extends PagersFragment {
    private static final String tag = "NavUserFragment";

    @Bind(R.id.user_info_view)
    UserInfoView mUserInfoView;
    @Bind(R.id.login_cover_view)
    View mLoginCoverView;
    @Bind(R.id.top_view_ll)
    UserTopView mUserTopView;

    public static NavUserFragment newInstance(){
        NavUserFragment fragment = new NavUserFragment();
        return fragment;
    }

    /**
     * Subscriptions created in initData and unsubscribed in onDestroyView, so bus events stop
     * reaching this fragment once its views are gone.
     */
    private Subscription mRxLoginSuccessSubscription;
    private Subscription mRxLoginOutSubscription;
    private Subscription mModifyUserInfoSubscription;
    private Subscription mRxUpdateVipSubscription;

    /**
     * Cached current user. initView treats null as logged out and shows the login cover.
     */
    private UserBean mUserBean;

    @Override
    protected void initPageFactorys() {
        // Clearing first means a repeated call rebuilds the three pages instead of appending three
        // more.
        clearPageFactory();
        // The first tab's title comes from online config. TextUtils.isEmpty covers both null and
        // "", and either case falls back to the bundled string resource.
        String name = OnlineConfig.getConfigParams(getContext(), "default_emojibag_name");
        LogUtil.i(tag, "tab name getonline = " + name);
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.default_emojibag_name);
        }
        // Each factory gets the user reference as it is at this call. Later reassignments of
        // mUserBean by the event handlers do not change what was passed here.
        addPageFactory(UserEmojiFragment.getFactory(name, mUserBean));
        addPageFactory(UserBaglistFragment.getFactory(R.string.emoji_bag, mUserBean));
        addPageFactory(UserDiyEmojiFragment.getFactory(R.string.emoji_diy, mUserBean));
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.own_fragment;
    }

    @Override
    protected void initData() {
        super.initData();

        // Taken before subscribing, so initView can show the right state even if no login event
        // ever arrives.
        mUserBean = UserLoginManager.getUser();
        mRxLoginSuccessSubscription = RxBus.getDefault().toObserverable(LoginSuccessEvent.class).subscribe(new Action1<LoginSuccessEvent>() {
            @Override
            public void call(LoginSuccessEvent loginSuccessEvent) {
                // Login events that carry no user are ignored entirely, so neither the cover nor
                // the info view changes.
                if (loginSuccessEvent.getUserBean() != null) {
                    mUserBean = loginSuccessEvent.getUserBean();
                    // The default emoji bag is refreshed for the new user id before the views are
                    // updated.
                    UpdateLocalEmojiBag.updateDefaultEmojiBag(getContext(),mUserBean.getId());
                    // The views may not be bound when the event arrives, so each one is checked
                    // before use.
                    if (mLoginCoverView != null) {
                        mLoginCoverView.setVisibility(View.INVISIBLE);
                    }
                    if (mUserInfoView != null) {
                        mUserInfoView.setItem(mUserBean);
                        mUserInfoView.setOwn(true);
                    }
                }
            }
        });
        mRxUpdateVipSubscription = RxBus.getDefault().toObserverable(UpdateToVipEvent.class).subscribe(new Action1<UpdateToVipEvent>() {
            @Override
            public void call(UpdateToVipEvent updateToVipEvent) {
                // The cached user is only re-read when the info view exists to show it.
                if (mUserInfoView != null) {
                    mUserBean = UserLoginManager.getUser();
                    mUserInfoView.setItem(mUserBean);
                }
            }
        });
        // Delivery is moved to the main thread because the handler changes view visibility. Logout
        // only shows the cover; it neither clears mUserBean nor resets the info view.
        mRxLoginOutSubscription = RxBus.getDefault().toObserverable(LoginOutEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<LoginOutEvent>() {
            @Override
            public void onNext(LoginOutEvent loginOutEvent) {
                if (mLoginCoverView != null) {
                    mLoginCoverView.setVisibility(View.VISIBLE);
                }
            }
        });
        mModifyUserInfoSubscription = RxBus.getDefault().toObserverable(ModifyUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ModifyUserInfoEvent>() {
            @Override
            public void onNext(ModifyUserInfoEvent modifyUserInfoEvent) {
                // The cached user is refreshed even when the view is missing. Nothing is drawn if
                // getUser returns null.
                mUserBean = UserLoginManager.getUser();
                if (mUserBean != null && mUserInfoView != null) {
                    mUserInfoView.setItem(mUserBean);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The top bar exposes its clicks as streams. These subscriptions are not stored, so
        // onDestroyView does not release them.
        mUserTopView.getOnFeedbackClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFeedBack();
            }
        });
        mUserTopView.getOnSetClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SettingActivity.launch(getContext());
            }
        });
        mUserTopView.getOnBackClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The back click only finishes the host when it is a MainActivity that is not
                // already finishing.
                if(getActivity() instanceof MainActivity){
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }
            }
        });
        if (mUserInfoView != null) {
            mUserInfoView.setItem(mUserBean);
            mUserInfoView.setOwn(true);
        }

        // For example, if getUser returned null in initData and no login event has arrived since,
        // the cover stays visible over the pages.
        if (mUserBean != null) {
            mLoginCoverView.setVisibility(View.INVISIBLE);
        } else {
            mLoginCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the Umeng feedback screen with this fragment's context.
     */
    private void openFeedBack(){
        FeedbackAgent agent = new FeedbackAgent(getContext());
        agent.startFeedbackActivity();
    }


    @Override
    protected int getTabLayoutBgResId() {
        return R.color.c_gray;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription is checked for null, in case initData never ran, and for being already
        // unsubscribed before it is released.
        if (mRxLoginSuccessSubscription != null && !mRxLoginSuccessSubscription.isUnsubscribed()) {
            mRxLoginSuccessSubscription.unsubscribe();
        }
        if (mRxLoginOutSubscription != null && !mRxLoginOutSubscription.isUnsubscribed()) {
            mRxLoginOutSubscription.unsubscribe();
        }
        if (mModifyUserInfoSubscription != null && !mModifyUserInfoSubscription.isUnsubscribed()) {
            mModifyUserInfoSubscription.unsubscribe();
        }
        if (mRxUpdateVipSubscription != null && !mRxUpdateVipSubscription.isUnsubscribed()) {
            mRxUpdateVipSubscription.unsubscribe();
        }
    }
}
