/*
 * Dialog-sized activity that lets the user choose which of their own bags hold one emoji. launch
 * passes the EmojiBean in the intent, and onCreate reads it, sizes the window, and hosts an
 * OwnBagListFragment built for that item. On OK it sends a collect request for the bags the
 * fragment reports as favored and a cancel request for those it reports as unfavored, each as a
 * comma-joined id list, then closes. The responses update the item's favor flag and
 * FavoredManager, keyed by login uid plus item id, and post RxBus events so other screens can
 * update. The create-bag view opens CreateBagAvtivity.
 */
package com.brasara.emoji.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.own.OwnBagListFragment;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.create.CreateBagAvtivity;
import com.brasara.emoji.event.EmojiCancelCollectionEvent;
import com.brasara.emoji.event.EmojiCollectionSuccessEvent;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.SignleFragmentActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 收藏dialog
 */
public class CollectionEmojiDialogAcitivity extends SignleFragmentActivity {

    private static final String tag = "CollectionEmojiDialogAcitivity";
    private OwnBagListFragment mFragment;

    /**
     * The emoji being collected, read from the "item_key" extra in initData; it stays null if that
     * extra is missing, which onOkClick guards against.
     */
    private EmojiBean mItem;

    @Bind(R.id.create_emoji_bag_view)
    View mCreateView;

    public static final void launch(Context context, EmojiBean item) {
        Intent intent = new Intent(context, CollectionEmojiDialogAcitivity.class);
        Bundle bundle = new Bundle();
        // The key must match the one initData reads, or mItem will be null.
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragment is built below, so mItem is already set when it is passed to
        // newInstance.
        initData();
        setContentView(R.layout.collection_emoji_dialog_activity);
        ButterKnife.bind(this);

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The window is sized from the display, and the int cast truncates: a 1080x1920 display
        // gives 1026 (1080 × 0.95) by 1440 (1920 × 0.75).
        p.width = (int) (DeviceUtil.getDisplayW(this) * 0.95); //宽度设置为屏幕的0.95
        p.height = (int) (DeviceUtil.getDisplayH(this) * 0.75);
        getWindow().setAttributes(p);     //设置生效

        // The activity keeps this fragment so the OK handler can ask it which bags were ticked and
        // unticked.
        mFragment = OwnBagListFragment.newInstance(mItem);
        launchFragment(mFragment);
    }

    private void initData() {
        mItem = (EmojiBean) getIntent().getSerializableExtra("item_key");
    }

    @OnClick(R.id.create_emoji_bag_view)
    public void onCreateBagClick() {
        CreateBagAvtivity.launch(this);
    }

    @OnClick(R.id.ok_view)
    public void onOkClick() {

        // If any of these checks fails, the click does nothing and the dialog stays open.
        if (mFragment != null && mItem != null && !TextUtils.isEmpty(mItem.getId())) {
            // Both requests run asynchronously and the dialog finishes at once; each callback also
            // calls finish, which the isFinishing check turns into a no-op once the dialog is
            // closing.
            collectionRequest();
            canCelCollectionRequest();
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void canCelCollectionRequest() {
        if (mFragment != null) {
            final List<OwnBagBean> ownBagBeens = mFragment.getUnFavorBags();
            LogUtil.i(tag, "canCelCollectionRequest ownBagBeens = " + ownBagBeens);
            if (ownBagBeens != null) {
                // Joins the bag ids with commas and no trailing separator; bags with ids 3 and 7
                // give "3,7".
                String ids = "";
                for (int i = 0; i < ownBagBeens.size(); i++) {
                    if (TextUtils.isEmpty(ids)) {
                        ids += ownBagBeens.get(i).getId();
                    } else {
                        ids += "," + ownBagBeens.get(i).getId();
                    }
                }
                LogUtil.i(tag, "canCelCollectionRequest ids = " + ids);
                // With no unticked bags the id string stays empty and no cancel request is sent.
                if (!TextUtils.isEmpty(ids)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("bag_id", ids);
                    requestParams.put("resource_id", mItem.getId());
                    EmojiObservable.cancelCollectionEmoji(requestParams)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<Void>() {
                                @Override
                                public void onNext(Void aVoid) {
                                    // Removing the emoji from only some bags leaves it marked
                                    // favored. The favor flag and the FavoredManager entry are
                                    // cleared only when the fragment reports every bag unfavored.
                                    if (mFragment.isAllUnFavor()) {
                                        String uid = UserLoginManager.getLoginUid();
                                        if (!TextUtils.isEmpty(uid) && mItem != null && !TextUtils.isEmpty(mItem.getId())) {
                                            FavoredManager.removeFavored(uid + mItem.getId());
                                        }
                                        mItem.setIsfavor(false);
                                    }
                                    // Posted after every successful cancel, partial or full,
                                    // carrying the unticked bags so listeners know which bags lost
                                    // the emoji.
                                    RxBus.getDefault().post(new EmojiCancelCollectionEvent(ownBagBeens, mItem));
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            });
                }
            }
        }
    }


    /**
     * Has no null check of its own: it relies on onOkClick having checked that mFragment and mItem
     * are non-null.
     */
    private void collectionRequest() {
        final List<OwnBagBean> ownBagBeens = mFragment.getFavorBags();
        if (ownBagBeens != null) {
            String ids = "";
            for (int i = 0; i < ownBagBeens.size(); i++) {
                if (TextUtils.isEmpty(ids)) {
                    ids += ownBagBeens.get(i).getId();
                } else {
                    ids += "," + ownBagBeens.get(i).getId();
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("bag_id", ids);
                requestParams.put("resource_id", mItem.getId());
                EmojiObservable.collectionEmoji(requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                                ToastUtil.showToast(CollectionEmojiDialogAcitivity.this, R.string.collection_success);
                                // The flag is set before the event is posted, so subscribers
                                // receive the item already marked favored.
                                mItem.setIsfavor(true);
                                RxBus.getDefault().post(new EmojiCollectionSuccessEvent(mItem));
                                String uid = UserLoginManager.getLoginUid();
                                // The favored key is the login uid joined directly to the item id;
                                // it is recorded only when both are non-empty.
                                if (!TextUtils.isEmpty(uid) && mItem != null && !TextUtils.isEmpty(mItem.getId())) {
                                    FavoredManager.addFavored(uid + mItem.getId());
                                }
                                if (!isFinishing()) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (e instanceof BaseCodeException) {
                                    // A BaseCodeException with code 4 clears the HTTP session,
                                    // logs the user out, posts LoginOutEvent and opens the login
                                    // screen. Its message is still toasted below if it has one.
                                    if (((BaseCodeException) e).getCode() == 4) {
                                        HttpConfig.resetSession("");
                                        UserLoginManager.logout(CollectionEmojiDialogAcitivity.this);
                                        RxBus.getDefault().post(new LoginOutEvent());
                                        UserLoginActivity.launch(CollectionEmojiDialogAcitivity.this);
                                    }
                                    if (!TextUtils.isEmpty(e.getMessage())) {
                                        ToastUtil.showToast(CollectionEmojiDialogAcitivity.this, e.getMessage());
                                    }
                                } else {
                                    // Errors that are not BaseCodeException show the generic
                                    // failure string instead of a server message.
                                    ToastUtil.showToast(CollectionEmojiDialogAcitivity.this, R.string.collection_fail);
                                }
                            }
                        });
            }
        }
    }
}
