/*
 * Runs the app's main screen, a bottom navigation bar whose taps swap in the home, emoji, DIY,
 * user and rings fragments. onCreate subscribes to delete-mode events on the RxBus, binds the nav
 * bar, wires the tab handlers and opens the home tab, then starts local bag updates and the
 * red-packet and update tools. The back key works through a priority chain: close a popup, leave
 * delete mode, return to home, and only then quit. onDestroy saves the unlock, comment and
 * favourite managers and drops the bus subscription.
 */
package com.brasara.emoji.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.polymers.common.CommonTool;
import com.ixdetro.util.QuitAppUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.event.BackKeyDownEvent;
import com.brasara.emoji.event.DeleteShowEvent;
import com.brasara.emoji.local.UpdateLocalEmojiBag;
import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.mannager.CommentUpedManager;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.nav.NavBarView;
import com.brasara.emoji.nav.NavFragmentManager;
import com.brasara.emoji.pop.PopWindowManager;
import com.brasara.emoji.statistics.Statistics;
import com.brasara.emoji.ugc.gif.preview.GifPreviewActivity;
import com.brasara.emoji.user.login.qq.QQLoginManager;
import com.brasara.emoji.util.SPUtils;
import com.brasara.emoji.util.UriToPathUtil;
import com.brasara.emoji.view.FragmentsActivity;
import com.quarivik.ad.redpacket.RedPacketTool;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import qyma.app.Dialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends FragmentsActivity {
    private final static String tag = MainActivity.class.getSimpleName();

    @Bind(R.id.nav_bar_view)
    NavBarView mNavBarView;
    /**
     * Kept so that onDestroy can unsubscribe and the bus stops calling back into a finished
     * activity.
     */
    private Subscription mRxDeleteShowSubscription;
    /**
     * Mirrors the latest DeleteShowEvent; while true, the back key ends delete mode instead of
     * navigating.
     */
    private boolean mIsBagDeleteShow;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Dialog.ShowDialog(this, this);

        initData();
        setContentView(R.layout.main_activity);

        // Must follow setContentView, because binding looks up nav_bar_view in the inflated layout
        // and initView needs mNavBarView filled.
        ButterKnife.bind(this);
        initView();

        UpdateLocalEmojiBag.updateLocalEmojiBag(getApplicationContext());

        handleSdk();
    }

    private void handleSdk() {
        SPUtils.putInt("key_count",count);
        RedPacketTool.init(this, false);
        CommonTool.showUpdate(this);
    }
    

    private void initData() {
        mRxDeleteShowSubscription = RxBus.getDefault()
                .toObserverable(DeleteShowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeleteShowEvent>() {
                    @Override
                    public void onNext(DeleteShowEvent deleteShowEvent) {
                        mIsBagDeleteShow = deleteShowEvent.isShow();;
                    }
                });
    }

    private void initView() {
        if (mNavBarView != null) {
            // Each tab handler clears every highlight, highlights its own tab, shows that tab's
            // fragment from NavFragmentManager, then records the click.
            mNavBarView.getOnEmojiBagClick().subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    mNavBarView.clearSelected();
                    mNavBarView.setEmojiBagSelected(true);
                    launchFragment(NavFragmentManager.getHomeFragment());
                    Statistics.clickEvent(MainActivity.this, "click_nav_bag", 8193);
                }
            });
            mNavBarView.getOnEmojiClick().subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    mNavBarView.clearSelected();
                    mNavBarView.setEmojiSelected(true);
                    launchFragment(NavFragmentManager.getEmojiFragment());
                    Statistics.clickEvent(MainActivity.this, "click_nav_emoji", 8197);
                }
            });
            mNavBarView.getOnDiyClick().subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    mNavBarView.clearSelected();
                    mNavBarView.setDiySelected(true);
                    launchFragment(NavFragmentManager.getDiyFragment());
                    Statistics.clickEvent(MainActivity.this, "click_nav_yy", 8196);
                }
            });
            mNavBarView.getOnUserClick().subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    mNavBarView.clearSelected();
                    mNavBarView.setUserSelected(true);
                    launchFragment(NavFragmentManager.getUserFragment());
                    Statistics.clickEvent(MainActivity.this, "click_nav_user", 8198);
                }
            });
            // The rings tab reports its click through Statistics.clickCailing, and does so before
            // launching its fragment rather than after.
            mNavBarView.getOnRingsClick().subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                    mNavBarView.clearSelected();
                    mNavBarView.setRingsSelected(true);
                    Statistics.clickCailing(MainActivity.this);
                    launchFragment(NavFragmentManager.getRingsFragment());
                }
            });

            // Starting state is the bag tab highlighted with the home fragment shown, the same
            // pair the bag tab handler sets.
            mNavBarView.setEmojiBagSelected(true);
            launchFragment(NavFragmentManager.getHomeFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each save schedules a background write of that manager's in-memory id list, so this
        // session's changes are on disk for the next start.
        BagUnlockManager.save(this);
        CommentUpedManager.save(this);
        FavoredManager.save(this);
        if (mRxDeleteShowSubscription != null
                && !mRxDeleteShowSubscription.isUnsubscribed()) {
            mRxDeleteShowSubscription.unsubscribe();
        }
    }

    /**
     * Each branch that acts returns true so that back does nothing further. Example: with a popup
     * open and delete mode on, the first press only closes the popup, the second posts
     * BackKeyDownEvent and leaves delete mode, and the third, on a tab other than home, returns to
     * home.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && PopWindowManager.dismiss()) {
            result = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsBagDeleteShow) {
            RxBus.getDefault().post(new BackKeyDownEvent());
            // Cleared locally so that the next back press goes on to navigation without waiting
            // for another DeleteShowEvent.
            mIsBagDeleteShow = false;
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Compares by identity with the home fragment instance; on any other tab, back returns
            // home instead of exiting.
            if (mOldFragment != NavFragmentManager.getHomeFragment()) {
                mNavBarView.clearSelected();
                mNavBarView.setEmojiBagSelected(true);
                launchFragment(NavFragmentManager.getHomeFragment());
                result = true;
            } else {
                QuitAppUtil.quitApp(this, null);
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only read for RESULT_OK. Request 34 carries a list of image paths under
            // select_result, and request 51 carries one URI that is turned into a file path; both
            // open GifPreviewActivity.
            if (requestCode == 34) {
                MobclickAgent.onEvent(this, " chooseimg_next");
                List<String> imgPaths = data.getStringArrayListExtra("select_result");
                GifPreviewActivity.launch(this, imgPaths);
            } else if (requestCode == 51) {
                MobclickAgent.onEvent(this, "choosevedio_next");
                String path = UriToPathUtil.getRealFilePath(this,data.getData());
                GifPreviewActivity.launch(this, path);
            }
        }
        // Outside the RESULT_OK check, so it runs for every result and the Tencent SDK gets each
        // one with QQLoginManager's listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.getListener());
    }

}
