/*
 * Shows and edits the logged-in user's avatar, nickname and gender, and handles logout. initData
 * reads the UserBean from the arguments and subscribes to ModifyUserInfoEvent on the RxBus. Each
 * event reloads the user from UserLoginManager and refreshes the three views. initView fills the
 * views once from the argument. The row clicks open edit dialog activities for mItem. Logout goes
 * through a confirmation or VIP dialog, then calls the server, clears local session state,
 * broadcasts LoginOutEvent and finishes the activity. onDestroyView ends the bus subscription.
 */
package com.brasara.emoji.user.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.ixdetro.view.dialog.CustomAlertDialog;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.event.ModifyUserInfoEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.VipExitDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UserSettingFragment extends BaseFragment {
    @Bind(R.id.user_head_iv)
    SimpleDraweeView mAvatarIv;
    @Bind(R.id.modify_avatar_view)
    View mModifyAvatarView;
    @Bind(R.id.nickname_tv)
    TextView mNameTv;
    @Bind(R.id.sex_tv)
    TextView mSexTv;
    @Bind(R.id.nickname_view)
    View mModifyNameView;
    @Bind(R.id.sex_view)
    View mModifySexView;
    @Bind(R.id.login_out_view)
    View mLoginOutView;
    /**
     * User being shown; it starts as the argument and is replaced by UserLoginManager.getUser() on
     * each ModifyUserInfoEvent.
     */
    private UserBean mItem;
    /**
     * Kept so onDestroyView can stop events from reaching views that no longer exist.
     */
    private Subscription mModifyUserInfoSubscription;

    /**
     * Passes the user through the arguments Bundle under the same "item_key" the activity uses, so
     * initData can read it back.
     */
    public static UserSettingFragment newInstance(UserBean item) {
        UserSettingFragment fragment = new UserSettingFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("item_key", item);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.user_setting_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (UserBean) getArguments().getSerializable("item_key");
        // Events are observed on the main thread because onNext writes straight into TextViews and
        // the avatar view.
        mModifyUserInfoSubscription = RxBus.getDefault()
                .toObserverable(ModifyUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ModifyUserInfoEvent>() {
                    @Override
                    public void onNext(ModifyUserInfoEvent modifyUserInfoEvent) {
                        // The refresh reads the user from UserLoginManager instead of the event,
                        // so it shows whatever was last stored there; if that is null the views
                        // keep their old values.
                        mItem = UserLoginManager.getUser();
                        if (mItem != null) {
                            mNameTv.setText(mItem.getNickname());
                            mSexTv.setText(mItem.getGender());
                            // A non-empty event param is passed to loadImageLoaclFirst alongside
                            // the stored avatar; with an empty or null param only the stored
                            // avatar is loaded.
                            if(!TextUtils.isEmpty(modifyUserInfoEvent.getParam())){
                                FrescoUtil.loadImageLoaclFirst(modifyUserInfoEvent.getParam(),mItem.getAvatar(),mAvatarIv);
                            }else{
                                FrescoUtil.loadImage(mItem.getAvatar(), mAvatarIv);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // With no user in the arguments the views keep their layout defaults.
        if (mItem != null) {
            FrescoUtil.loadImage(mItem.getAvatar(), mAvatarIv);
            mNameTv.setText(mItem.getNickname());
            mSexTv.setText(mItem.getGender());
        }
    }


    @OnClick(R.id.login_out_view)
    public void onLoginoutClick() {
        // A user who is not logged in only gets a toast, and no dialog or server call happens.
        if (!UserLoginManager.isLogin()) {
            ToastUtil.showToast(getContext(), R.string.not_login);
        } else {
            // getUser() is dereferenced directly here, which relies on isLogin() being true only
            // when a user is stored.
            boolean isVip = UserLoginManager.getUser().isVip();
            if (isVip) {
                Dialog vipExitDialog = new VipExitDialog(getContext(), R.style.SheetDialogStyle);
                vipExitDialog.show();
                // The listener is set after show(). On dismiss, logout runs only if the session is
                // already gone; if the user is still logged in, dismissing does nothing.
                vipExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!UserLoginManager.isLogin()) {
                            logout();
                        }
                    }
                });
            } else {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.user_logout_tip);
                builder.setCancelable(true);
                builder.setNegativeButtonSelected(true);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog closes first, and then the server logout starts.
                                logout();
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }


    }

    /**
     * Logs out on the server, then tears down local state. On success, the session is reset to an
     * empty string and the local user is cleared if still present. Then LoginOutEvent is broadcast
     * and the hosting activity is finished unless it is gone or already finishing. On failure
     * nothing local is cleared.
     */
    private void logout() {
        UserObservable
                .loginout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    public void onNext(Void t) {
                        HttpConfig.resetSession("");
                        if (UserLoginManager.isLogin()) {
                            UserLoginManager.logout(getContext());
                        }
                        RxBus.getDefault().post(new LoginOutEvent());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A BaseCodeException with a non-empty message shows that message; any
                        // other error, or an empty message, falls back to R.string.login_fail.
                        if (e instanceof BaseCodeException
                                && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.showToast(getContext(), e.getMessage());
                        } else {
                            ToastUtil.showToast(getContext(), R.string.login_fail);
                        }
                    }
                });
    }

    /**
     * These three handlers ignore taps while mItem is null and otherwise open the matching edit
     * dialog activity with the current user.
     */
    @OnClick(R.id.nickname_view)
    public void onNameClick() {
        if (mItem != null) {
            ModifyNameDialogActivity.launch(getContext(), mItem);
        }
    }

    @OnClick(R.id.sex_view)
    public void onSexClick() {
        if (mItem != null) {
            ModifySexDialogActivity.launch(getContext(), mItem);
        }
    }

    @OnClick(R.id.modify_avatar_view)
    public void onModifyAvatarClick() {
        if (mItem != null) {
            ModifyAvatarDialogActivity.launch(getContext(), mItem);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check skips a subscription that never started or has already ended.
        if (mModifyUserInfoSubscription != null && !mModifyUserInfoSubscription.isUnsubscribed()) {
            mModifyUserInfoSubscription.unsubscribe();
        }

    }
}
