/*
 * Lets a user sign in with QQ or WX and then completes the session. A button click runs the
 * platform's auth, turns the returned JSON into RequestParams and passes them to login. login
 * shows a cancellable loading dialog while UserObservable.login runs. On success it stores the
 * session, posts a LoginSuccessEvent, sends the locally unlocked bag ids and checks membership.
 * The openid field carries the platform id from the params builder to checkVip, and the last login
 * way is kept in preferences to show a hint next time.
 */
package com.brasara.emoji.user.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.view.dialog.CustomAlertDialog;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.login.qq.QQAuthListener;
import com.brasara.emoji.user.login.qq.QQLoginManager;
import com.brasara.emoji.user.login.wx.WxLoginManager;
import com.brasara.emoji.user.login.wx.WxLoginTask;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseLinearLayoutView;
import com.onlineconfig.OnlineConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class UserLoginView extends BaseLinearLayoutView {

    private final static String tag = "UserLoginView";
    public static final String KEY_LOGIN_WAY = "key_login_way";

    /**
     * The ids are stored under KEY_LOGIN_WAY and compared with mLastLogin; the strings are the
     * auth value each builder sends. Any other stored value, such as the default 0, shows no hint.
     */
    public static class LoginType {
        /**
         * QQ 登录
         */
        public final static int QQ = 0X001;

        /**
         * 微信登录
         */
        public final static int WX = 0X002;


        private final static String QQ_STRING = "qq";
        private final static String WX_STRING = "weixin";
    }

    @Bind(R.id.login_qq_view)
    View mLoginQQ;
    @Bind(R.id.login_wx_view)
    View mLoginWX;
    @Bind(R.id.user_last_login_tv)
    TextView mLastTv;

    @Bind(R.id.join_qq_view)
    View mJoinQQGroupView;
    /**
     * Loading dialog of the current login. The cancel button, the error callback and the
     * completion callback each dismiss it.
     */
    private CustomAlertDialog mDialog;
    private int mLastLogin;
    /**
     * Set by the dialog's cancel button. The subscription is kept, so this flag is what makes a
     * later success or error silent.
     */
    private boolean mCancelLogin;

    public UserLoginView(Context context) {
        super(context);
    }

    public UserLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public UserLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        String lastLoginTip = "";
        // mLastLogin comes from initData. A value of 1 names QQ in the hint and 2 names WX;
        // anything else hides the text view.
        if (mLastLogin == LoginType.QQ) {
            lastLoginTip = String.format(getContext().getString(R.string.last_login_notice), "QQ");
        } else if (mLastLogin == LoginType.WX) {
            lastLoginTip = String.format(getContext().getString(R.string.last_login_notice), "微信");
        }

        if (TextUtils.isEmpty(lastLoginTip)) {
            mLastTv.setVisibility(GONE);
        } else {
            mLastTv.setVisibility(VISIBLE);
            mLastTv.setText(lastLoginTip);
        }
        mJoinQQGroupView.setBackgroundResource(R.drawable.shape_gray_20px_bg);

        // parseBoolean is true only for "true" in any letter case, and false for null, so the WX
        // button becomes visible only then. Otherwise it keeps the layout's visibility, since
        // nothing here hides it.
        String wxOpen = OnlineConfig.getConfigParams(getContext(), "open_wx_login");
        if (Boolean.parseBoolean(wxOpen)) {
            mLoginWX.setVisibility(View.VISIBLE);
        }
    }

    private void loginWX() {
        // The toast shows at once, before the WX auth reports back.
        ToastUtil.showToast(getContext(), R.string.login_launch_ing);
        WxLoginManager.loginWX(getContext(), new WxLoginTask.OnLoginListener() {
            @Override
            public void onSuccessed(String userInfo) {
                LogUtil.i(tag, "onSuccessed wx userInfo");
                // A malformed JSON reply throws here and ends in the auth-failed toast, with no
                // login request and no saved login way.
                try {
                    RequestParams params = createLoginParams(userInfo);
                    login(params);
                    // Saved as soon as the request is sent, not after the server answers, so a
                    // failed server login still records WX as the last way.
                    saveLastLoginWay(LoginType.WX);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getContext(), R.string.user_login_oauth_failed);
                }
            }

            private RequestParams createLoginParams(String userInfo) throws Exception {
                // optString returns an empty string for a missing key, so absent fields are sent
                // empty rather than failing the parse.
                JSONObject obj = new JSONObject(userInfo);
                RequestParams params = new RequestParams();
                params.put("auth", LoginType.WX_STRING);
                params.put("open_id", obj.optString("openid"));
                params.put("union_id", obj.optString("union_id"));
                params.put("nickname", obj.optString("nickname"));
                params.put("avatar", obj.optString("headimgurl"));
                params.put("gender", obj.optString("sex"));
                params.put("token", obj.optString("token"));
                params.put("expires", "" + obj.optString("expires"));
                // Stored on the view for checkVip, which runs only after this login succeeds.
                openid = obj.optString("openid");
                return params;
            }

            @Override
            public void onFailed(int errorID) {
                LogUtil.i(tag, "onSuccessed userInfo = " + errorID);
                String error = getContext().getResources().getString(R.string.user_login_oauth_failed)
                        + " " + errorID;
                ToastUtil.showToast(getContext(), error);
            }
        });
    }

    private void loginQQ() {
        ToastUtil.showToast(getContext(), R.string.login_launch_ing);
        // The cast needs the view to live in an Activity context; any other context throws
        // ClassCastException here.
        QQLoginManager.login((Activity) getContext(), new QQAuthListener() {

            @Override
            public void onError() {
                ToastUtil.showToast(getContext(), R.string.user_login_oauth_failed);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(getContext(), R.string.cancel);
            }

            @Override
            public void onUserInfoSuccessed(String userInfo) {
                LogUtil.i(tag, "onSuccessed qq userInfo");
                try {
                    RequestParams params = createLoginParams(userInfo);
                    login(params);
                    saveLastLoginWay(LoginType.QQ);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getContext(), R.string.user_login_oauth_failed);
                }
            }

            @Override
            public void onUserInfoFailed() {
                ToastUtil.showToast(getContext(), R.string.user_login_get_userinfo_error);
            }

            // Same shape as the WX builder, but without union_id and with QQ's own key names for
            // avatar and gender.
            private RequestParams createLoginParams(String userInfo) throws Exception {
                JSONObject obj = new JSONObject(userInfo);
                RequestParams params = new RequestParams();
                params.put("auth", LoginType.QQ_STRING);
                params.put("open_id", obj.optString("openid"));
                params.put("nickname", obj.optString("nickname"));
                params.put("avatar", obj.optString("figureurl_qq_2"));
                params.put("gender", obj.optString("gender"));
                params.put("token", obj.optString("token"));
                params.put("expires", "" + obj.optString("expires"));
                openid = obj.optString("openid");
                return params;
            }
        });
    }

    private void login(RequestParams params) {
        // Neither builder returns null, so this guards other callers; a null still ends in the
        // auth-failed toast.
        if (params == null) {
            ToastUtil.showToast(getContext(), R.string.user_login_oauth_failed);
            return;
        }
        // Reset for each attempt so that a cancel from an earlier attempt does not silence this
        // one.
        mCancelLogin = false;
        params.printParams();
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
        builder.setIsLoadingDialog(true);
        builder.setMessage(R.string.user_login_ing);
        // Touching outside cannot close the dialog; only its cancel button, the error callback or
        // completion can.
        builder.setCancelWithTouchOutside(false);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCancelLogin = true;
                ToastUtil.showToast(getContext(), R.string.cancel);
            }
        });
        mDialog = builder.show();
        // Results are observed on the main thread so that the callbacks can touch the dialog and
        // show toasts.
        UserObservable.login(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserBean>() {
                               @Override
                               public void call(UserBean userBean) {
                                   // A success that arrives after cancel is dropped, with no toast
                                   // and no stored session.
                                   if (mCancelLogin == false) {
                                       // A null user from the server counts as a failed login.
                                       if (userBean == null) {
                                           ToastUtil.showToast(getContext(), R.string.login_fail);
                                       } else {
                                           ToastUtil.showToast(getContext(), R.string.login_success);
                                           // Order matters: the session is stored before the success
                                           // event, so subscribers find the user; both come before
                                           // unlocking bags and the membership check.
                                           UserLoginManager.loginSuccess(getContext(), HttpConfig.SESSION, userBean);
                                           RxBus.getDefault().post(new LoginSuccessEvent(userBean));//发送登陆成功的消息
                                           sendBagUnlockIds();
                                            checkVip(userBean);
                                       }
                                   }

                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On error the completion callback never runs, so the dialog is
                                // dismissed here as well.
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                if (mCancelLogin == false) {
                                    ToastUtil.showToast(getContext(), R.string.login_fail);
                                }
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        });
    }

    /**
     * Package-private platform id, written by whichever params builder ran last and read by
     * checkVip. It is null until a builder runs.
     */
    String openid;



    private void checkVip(final UserBean userBean){

        // Sends the platform openid, the platform name and this app's package name to the
        // membership check.
        Map<String, String> map = new HashMap<String, String>();

        map.put("openid", openid);
        map.put("platform", "android");
        map.put("package", getContext().getPackageName());

        UserObservable.checkVip(getContext(), map, userBean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserBean>() {
            @Override
            public void call(UserBean bean) {
                // Only a member result reposts LoginSuccessEvent, so subscribers see the updated
                // bean; a non-member result does nothing more.
                if (bean.isVip()){
                    Log.i("vip","true");
                    RxBus.getDefault().post(new LoginSuccessEvent(bean));

                }
            }
        });

    }

    /**
     * Joins the locally unlocked bag ids into one comma list and sends it. The ids ["3","7","9"]
     * become "3,7,9" and a single id is sent alone. A null or empty list sends nothing.
     */
    private void sendBagUnlockIds() {
        List<String> ids = BagUnlockManager.getIds();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String bagids = ids.get(0);
        for (int index = 1; index < ids.size(); index++) {
            bagids += "," + ids.get(index);
        }
        // Skips the request if the joined text is still empty.
        if (TextUtils.isEmpty(bagids) == false) {
            RequestParams params = new RequestParams();
            params.put("bag_id", bagids);
            // onNext does nothing, so this view makes the call and ignores its result.
            BagObservable.unlockBag(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                public void onNext(Void aVoid) {
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Defaults to 0 when nothing is stored, which matches neither login type, so initView
        // shows no hint.
        mLastLogin = (int) PrefUtil.getInt(getContext(), KEY_LOGIN_WAY, 0);
    }

    /**
     * Overwrites the stored way, but mLastLogin is not updated here; the hint reflects the new way
     * only after initData reads it again.
     */
    public void saveLastLoginWay(int way) {
        PrefUtil.putInt(getContext(), KEY_LOGIN_WAY, way);

    }

    /**
     * Both click handlers only delegate; the binder wraps them in debouncing listeners.
     */
    @OnClick(R.id.login_qq_view)
    public void onQQLoginClick() {
        loginQQ();
    }

    @OnClick(R.id.login_wx_view)
    public void WXLoginClick() {
        loginWX();
    }

}
