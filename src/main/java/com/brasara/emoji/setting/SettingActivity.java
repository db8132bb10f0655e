/*
 * Shows the settings screen as a single fragment inside a titled container activity, and closes
 * the activity when a LoginOutEvent is posted on the shared RxBus. The subscription is made in
 * initData and released in onDestroy, so events stop reaching the activity once it is destroyed.
 */
package com.brasara.emoji.setting;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.R;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SettingActivity extends TopSignleFragmentActivity {
    public static void launch(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected BaseFragment getFragment() {
        return SettingFragment.newInstance();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting);
    }

    private Subscription mRxLoginOutSubscription;

    @Override
    protected void initData() {
        super.initData();
        // Events are observed on the main thread because finish() must run there.
        mRxLoginOutSubscription = RxBus.getDefault().toObserverable(LoginOutEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<LoginOutEvent>() {
            @Override
            public void onNext(LoginOutEvent loginOutEvent) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running without initData having assigned the
        // subscription.
        if (mRxLoginOutSubscription != null && !mRxLoginOutSubscription.isUnsubscribed()) {
            mRxLoginOutSubscription.unsubscribe();
        }
    }
}
