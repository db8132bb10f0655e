/*
 * Runs the settings page: a toggle that saves the auto-update-download preference, a clear row
 * that wipes image caches and the HTTP cache directory off the main thread, an about dialog
 * offering to rate the app in a store, and a link to the help screen. ButterKnife binds the
 * annotated views in onCreateView and unbinds them in onDestroyView, so the bound fields are valid
 * only between those calls.
 */
package com.brasara.emoji.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.ixdetro.view.dialog.CustomAlertDialog;
import com.brasara.emoji.R;
import com.brasara.emoji.help.HelpActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.view.BaseFragment;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingFragment extends BaseFragment {
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Bind(R.id.auto_update_emoji_view)
    View mAutoUpdateView;
    @Bind(R.id.vip_link_tv)
    TextView vipLinkTv;

    @Override
    protected int getResLayoutId() {
        return R.layout.setting_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The toggle's selected state mirrors the stored preference, and is off when the key was
        // never written.
        mAutoUpdateView.setSelected(PrefUtil.getBoolean(getContext(), "auto_update_download", false));

        // isLogin is checked first so getUser is not called when logged out; INVISIBLE keeps the
        // link's space in the layout.
        if (UserLoginManager.isLogin() && UserLoginManager.getUser().isVip()) {
            vipLinkTv.setVisibility(View.VISIBLE);
        } else {
            vipLinkTv.setVisibility(View.INVISIBLE);
        }
    }

    private static final int COUNTS = 5;
    private static final long DURATION = 3000;
    /**
     * Times of the last COUNTS taps, oldest at index 0; all entries start at zero.
     */
    private long[] mHits = new long[COUNTS];

    @OnClick(R.id.clear_view)
    public void onClearClick(){
        // COUNTS taps within DURATION show the build info
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // The shift drops the oldest time and the newest goes at the end. With taps at 10000,
        // 10500, 11000, 11500 and 12000 ms, mHits[0] is 10000 and 10000 >= 12000 - 3000, so the
        // toast shows; if the first tap were at 8500 the check fails.
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            ToastUtil.showLongTimeToast(getContext(), "channel:"+ CtxUtil.getUmengChannel(getContext())+"\nverCode:"+ CtxUtil.getVersionCode(getContext()) +"\nverName:" + CtxUtil.getVersionName(getContext()));
        }

        // Clearing runs on every click, including the taps that show the build info; the work runs
        // on an IO thread and the toasts on the main thread.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    FrescoUtil.clearCaches();

                    File file = new File(HttpConfig.CACHE_FILE_DIR, HttpConfig.CACHE_FILE_NAME);
                    FileUtil.deleteAllFilesIn(file);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                ToastUtil.showToast(getContext(), R.string.clear_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showToast(getContext(), R.string.op_fail);
            }
        });
    }

    @OnClick(R.id.about_view)
    public void onAboutClick(){
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
        builder.setMessage(R.string.about_msg);
        builder.setCancelable(true);
        builder.setCancelWithTouchOutside(true);
        builder.setPositiveButton(R.string.lc_rate_title,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rateApp();
            }
        });
        builder.show();
    }

    @OnClick(R.id.auto_update_emoji_view)
    public void onUpdateDownloadClick() {
        // The view is flipped first and then its new state is saved, so the stored value matches
        // what the view shows.
        mAutoUpdateView.setSelected(!mAutoUpdateView.isSelected());
        PrefUtil.putBoolean(getContext(), "auto_update_download", mAutoUpdateView.isSelected());
    }

    @OnClick(R.id.help_use_download_view)
    public void onHelpUseDownloadClick() {
        HelpActivity.launch(getContext());
    }

    /**
     * startActivity throws when no app handles the market URI, and the catch turns that into a
     * toast.
     */
    private void rateApp(){
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.brasara.emoji"));
            startActivity(rateIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getContext(),R.string.system_no_found_market);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; they must not be used until the next onCreateView binds them
        // again.
        ButterKnife.unbind(this);
    }
}
