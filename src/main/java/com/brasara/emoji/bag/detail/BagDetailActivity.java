/*
 * Detail screen for one emoji bag, with an emoji tab, a comment tab and top-bar actions to
 * favorite, download and open a more menu. initData takes the BagBean from the Intent;
 * initPageFactorys, getTopView and initView all read mItem, so it has to be set first. initData
 * also subscribes to two RxBus events that replace or favorite the shown bag, and onDestroy ends
 * both subscriptions. Favoring and unfavoring call the server, then update mItem, the top-bar
 * button and a per-user key in FavoredManager. Each opening also counts toward showing an unlock
 * dialog.
 */
package com.brasara.emoji.bag.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.application.EmojiApplication;
import com.brasara.emoji.bag.UnLockDialogActivity;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.emoji.bag.BagEmojiFragment;
import com.brasara.emoji.emoji.bag.CollectionBagSuccessDialogActivity;
import com.brasara.emoji.event.BagCollectionCancelEvent;
import com.brasara.emoji.event.BagInfoChangeEvent;
import com.brasara.emoji.event.CollectionEmojiBagEvent;
import com.brasara.emoji.event.DownloadEmojiBagEvent;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.pop.PopWindowManager;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.user.login.qq.QQLoginManager;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.TopPagersFragmentActivity;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.DetailTopView;
import com.brasara.emoji.view.top.OwnDetailTopView;
import com.onlineconfig.OnlineConfig;
import com.tencent.tauth.Tencent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BagDetailActivity extends TopPagersFragmentActivity {

    /**
     * The shown bag. It is replaced whole by a matching BagInfoChangeEvent, and it is null when
     * the Intent carried none.
     */
    protected BagBean mItem;
    /**
     * Kept so that onDestroy can stop the RxBus listeners when the screen goes away.
     */
    protected Subscription mRxBagInfoChangeSubscription;
    protected Subscription mRxCollectionBagSubscription;

    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context, BagDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.bag_detail_activity;
    }

    @Override
    protected void initPageFactorys() {
        // Without a bag there is nothing to page through, so the screen closes instead of adding
        // tabs.
        if (mItem == null) {
            finish();
        } else {
            addPageFactory(BagEmojiFragment.getFactory(R.string.emoji, mItem));
            addPageFactory(BagCommentFragment.getFactory(R.string.comment, mItem));
        }
    }

    @Override
    protected int getTabLayoutBgResId() {
        return R.color.c_gray;
    }

    @Override
    public BackTopView getTopView() {
        // Own bags get OwnDetailTopView, which initView wires with no favorite button. Every other
        // bag, and a null item, gets DetailTopView.
        return mItem != null && mItem.isOwn() ?
                OwnDetailTopView.getInstance(this) : DetailTopView.getInstance(this);
    }

    public void setIsDownLoad() {
        // Only a DetailTopView is marked as downloaded; with an OwnDetailTopView or no bag this
        // does nothing.
        if (mTopView != null && mTopView instanceof DetailTopView && mItem != null) {
            ((DetailTopView) mTopView).setIsDownload(true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the favorite button from mItem.isfavor() once the top view exists.
        updateUi();

        boolean isDownloaded = false;
        // A result above zero marks the bag as downloaded. This flag is applied only to the
        // OwnDetailTopView below.
        if (DownloadEmojiManager.isEmojiBagExists(mItem) > 0) {
            isDownloaded = true;
        }
        if (mTopView != null && mTopView instanceof DetailTopView && mItem != null) {
            ((DetailTopView) mTopView).getOnCollectionClick().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // A user who is not logged in is sent to login first. Otherwise the click
                    // toggles the favorite according to the bag's current isfavor flag.
                    if (UserLoginManager.needLogin(BagDetailActivity.this)) {
                        UserLoginActivity.launch(BagDetailActivity.this);
                    } else if (mItem.isfavor()) {
                        cancelCollectionBag();
                    } else {
                        collectionBag();
                    }
                }
            });

            ((DetailTopView) mTopView).getOnMoreClick().subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    if (mItem != null) {
                        PopWindowManager.showDetailMorePop(view, mItem);
                    }
                }
            });

            ((DetailTopView) mTopView).getOnDownloadClick().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (mItem != null) {
                        // This screen only posts DownloadEmojiBagEvent with the bag; the download
                        // itself is handled by whatever subscribes to that event on the RxBus.
                        RxBus.getDefault().post(new DownloadEmojiBagEvent(mItem));
                    }
                }
            });
        }

        if (mTopView != null && mTopView instanceof OwnDetailTopView && mItem != null) {
            ((OwnDetailTopView) mTopView).getOnMoreClick().subscribe(new Action1<View>() {
                @Override
                public void call(View view) {
                    if (mItem != null) {
                        PopWindowManager.showDetailMorePop(view, mItem);
                    }
                }
            });

            ((OwnDetailTopView) mTopView).getOnDownloadClick().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (mItem != null) {
                        RxBus.getDefault().post(new DownloadEmojiBagEvent(mItem));
                    }
                }
            });
            ((OwnDetailTopView) mTopView).setIsDownload(isDownloaded);
        }
        // Until everything is unlocked, offer the unlock dialog every n-th opened bag
        if (!PrefUtil.getBoolean(this, "share_unlock_all", false)) {
            EmojiApplication application = (EmojiApplication) getApplication();
            // The count is kept on the Application, so it grows with every bag detail opened in
            // the process, not per screen.
            application.setClickBagCount(application.getClickBagCount() + 1);
            String temp = OnlineConfig.getConfigParams(this, "show_share_intervall");
            // An empty online value falls back to an interval of 8. With 8, the 8th, 16th and 24th
            // bags opened show the dialog, because only those counts leave no remainder.
            int interval = TextUtils.isEmpty(temp) ? 8 : Integer.parseInt(temp);
            if (application.getClickBagCount() % interval == 0) {
                UnLockDialogActivity.launch(this, mItem);
            }
        }
    }

    private void updateUi() {
        // Only DetailTopView has a favorite button; an OwnDetailTopView or a missing bag is left
        // as it is.
        if (mTopView != null && mTopView instanceof DetailTopView && mItem != null) {
            ((DetailTopView) mTopView).setCollection(mItem.isfavor());
        }
    }

    private void collectionBag() {
        // No request is sent unless the bag has a non-empty id.
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            RequestParams params = new RequestParams();
            params.put("bag_id", mItem.getId());
            BagObservable.collectionBag(params).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            // On success the local copy and the button are both set to favored,
                            // and then the success dialog opens.
                            if (mItem != null) {
                                mItem.setIsfavor(true);
                            }
                            ((DetailTopView) mTopView).setCollection(true);
                            CollectionBagSuccessDialogActivity.launch(BagDetailActivity.this, mItem);
                            String uid = UserLoginManager.getLoginUid();
                            // The FavoredManager key is the login uid followed by the bag id; for
                            // example, uid "12" and bag "34" give "1234". The key is recorded only
                            // when both parts are non-empty.
                            if(!TextUtils.isEmpty(uid)&&mItem!=null&&!TextUtils.isEmpty(mItem.getId()))FavoredManager.addFavored(uid + mItem.getId());
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof BaseCodeException) {
                                // Server code 4 clears the session, logs out, broadcasts
                                // LoginOutEvent and opens the login screen. The server's message
                                // is still shown after that when it is non-empty.
                                if (((BaseCodeException) e).getCode() == 4) {
                                    HttpConfig.resetSession("");
                                    UserLoginManager.logout(BagDetailActivity.this);
                                    RxBus.getDefault().post(new LoginOutEvent());
                                    UserLoginActivity.launch(BagDetailActivity.this);
                                }
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtil.showToast(BagDetailActivity.this, e.getMessage());
                                }
                            } else {
                                // Any error that is not a BaseCodeException shows the generic
                                // collection_fail text.
                                ToastUtil.showToast(BagDetailActivity.this, R.string.collection_fail);
                            }
                        }
                    });
        }
    }

    private void cancelCollectionBag() {
        if (mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            RequestParams params = new RequestParams();
            params.put("bag_id", mItem.getId());
            BagObservable.cancelCollectionBag(params).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            // Unlike collectionBag, success here shows a toast rather than a
                            // dialog. It also posts BagCollectionCancelEvent carrying the bag.
                            ToastUtil.showToast(BagDetailActivity.this, R.string.cancel_collection_success);
                            if (mItem != null) {
                                mItem.setIsfavor(false);
                            }
                            ((DetailTopView) mTopView).setCollection(false);
                            RxBus.getDefault().post(new BagCollectionCancelEvent(mItem));
                            String uid = UserLoginManager.getLoginUid();
                            // Removes the same uid-plus-bag-id key that collectionBag adds.
                            if(!TextUtils.isEmpty(uid)&&mItem!=null&&!TextUtils.isEmpty(mItem.getId()))FavoredManager.removeFavored(uid + mItem.getId());
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof BaseCodeException) {
                                // Code 4 is handled here the same way as in collectionBag.
                                if (((BaseCodeException) e).getCode() == 4) {
                                    HttpConfig.resetSession("");
                                    UserLoginManager.logout(BagDetailActivity.this);
                                    RxBus.getDefault().post(new LoginOutEvent());
                                    UserLoginActivity.launch(BagDetailActivity.this);
                                }
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtil.showToast(BagDetailActivity.this, e.getMessage());
                                }
                            } else {
                                ToastUtil.showToast(BagDetailActivity.this, R.string.cancel_collection_fail);
                            }
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves mItem null, which the later steps check for.
        mItem = (BagBean) getIntent().getSerializableExtra("item_key");
        // This bag edited elsewhere replaces this screen's copy and refreshes the favorite button.
        mRxBagInfoChangeSubscription = RxBus.getDefault().toObserverable(BagInfoChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BagInfoChangeEvent>() {
                    @Override
                    public void onNext(BagInfoChangeEvent bagInfoChangeEvent) {
                        // Matching is by id only; events for other bags, or with a null bag or id,
                        // are dropped.
                        if (bagInfoChangeEvent != null && bagInfoChangeEvent.getBagBean() != null
                                && bagInfoChangeEvent.getBagBean().getId() != null && mItem != null
                                && bagInfoChangeEvent.getBagBean().getId().equals(mItem.getId())) {
                            mItem = bagInfoChangeEvent.getBagBean();
                            updateUi();
                        }
                    }
                });
        // Lets other parts of the app ask this screen to favorite its bag. A logged-out user is
        // sent to login, and the request goes out only while the bag is not yet favored, so
        // repeated events do not send it again.
        mRxCollectionBagSubscription = RxBus.getDefault().toObserverable(CollectionEmojiBagEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CollectionEmojiBagEvent>() {
                    @Override
                    public void onNext(CollectionEmojiBagEvent collectionEmojiBagEvent) {
                        if (collectionEmojiBagEvent != null && collectionEmojiBagEvent.getBagBean() != null
                                && collectionEmojiBagEvent.getBagBean().getId() != null && mItem != null &&
                                collectionEmojiBagEvent.getBagBean().getId().equals(mItem.getId())) {
                            if (UserLoginManager.needLogin(BagDetailActivity.this)) {
                                UserLoginActivity.launch(BagDetailActivity.this);
                            } else if (mItem != null && !mItem.isfavor()) {
                                collectionBag();
                            }
                        }
                    }
                });
    }

    @Override
    protected String getTitleText() {
        // A null item and a null name both give an empty title.
        return mItem == null ? "" : mItem.getName() == null ? "" : mItem.getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover subscriptions that were never created; the isUnsubscribed checks
        // skip ones that have already ended.
        if (mRxBagInfoChangeSubscription != null && !mRxBagInfoChangeSubscription.isUnsubscribed()) {
            mRxBagInfoChangeSubscription.unsubscribe();
        }
        if (mRxCollectionBagSubscription != null && !mRxCollectionBagSubscription.isUnsubscribed()) {
            mRxCollectionBagSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the Tencent SDK together with the QQ login listener, so
        // that listener receives the results of activities started from this screen.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                QQLoginManager.getListener());
    }
}
