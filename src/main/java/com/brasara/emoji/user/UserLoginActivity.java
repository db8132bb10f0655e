/*
 * Hosts the login fragment through the single-fragment base class. In initData it subscribes to
 * LoginSuccessEvent on the RxBus and finishes when one arrives. The subscription is dropped in
 * onDestroy.
 */
package com.brasara.emoji.user;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.R;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.login.UserLoginFragment;
import com.brasara.emoji.user.login.qq.QQLoginManager;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;
import com.tencent.tauth.Tencent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Login screen hosting the UserLoginFragment; it closes itself once a login succeeds.
 */
public class UserLoginActivity extends TopSignleFragmentActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Kept so onDestroy can unsubscribe; it stays null if initData never ran, which the check
     * there allows for.
     */
    private Subscription mRxLoginSuccessSubscription;

    @Override
    protected BaseFragment getFragment() {
        // A new fragment instance each time the base class asks for one.
        return UserLoginFragment.newInstance();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login);
    }

    @Override
    protected void initData() {
        super.initData();
        // observeOn delivers the event on the main thread, where finish is called.
        mRxLoginSuccessSubscription = RxBus.getDefault().toObserverable(LoginSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<LoginSuccessEvent>() {
            @Override
            public void onNext(LoginSuccessEvent loginSuccessEvent) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and isUnsubscribed checks make this a no-op when the subscription never started
        // or has already ended.
        if (mRxLoginSuccessSubscription != null && !mRxLoginSuccessSubscription.isUnsubscribed()) {
            mRxLoginSuccessSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the QQ SDK so a QQ login started from this screen can complete.
        Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.getListener());
    }
}
