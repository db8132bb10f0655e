/*
 * Runs QQ sign-in in two stages. login asks the Tencent SDK to authorize with a fixed scope list.
 * On success, getuserInfo stores the returned openid, token and expiry on the shared Tencent
 * instance and in preferences, then fetches the user's profile. The profile JSON gets openid,
 * token and expires added and reaches the caller's QQAuthListener as one string; failures report
 * onError and cancellations report onCancel. TencentUtils supplies the single Tencent instance
 * both stages use, and the authorization listener is kept on a lazily created singleton so
 * getListener can hand it out later.
 */
package com.brasara.emoji.user.login.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginManager {

    private static String tag = QQLoginManager.class.getSimpleName();

    /**
     * Returns the listener stored by the most recent login call, or null if no login has stored
     * one yet.
     */
    public static IUiListener getListener(){
        return getInstance().getIUiListener();
    }

    /**
     * The caller's listener may be null; every callback below checks it before use, so a null
     * listener silently drops all results.
     */
    public static void login(final Activity activity, final QQAuthListener listener) {
        TencentUtils tencentUtils = TencentUtils.getInstance();
        if (tencentUtils == null){
            if (listener != null){
                listener.onError();
            }
            return;
        }
        // The first call creates the instance and restores any saved QQ credentials into it.
        Tencent mTencent = tencentUtils.getTencent(activity);
        if (mTencent == null){
            if (listener != null){
                listener.onError();
            }
            return;
        }

        /* get_user_info:获取用户信息*/
        /* get_simple_userinfo:获取用户简单信息*/
        /* get_user_profile:获取用户详细信息*/
        /* get_app_friends:获取好友信息*/
        /* upload_photo:上传照片*/
        /* add_share:分享图片*/
        /* add_topic:添加话题*/
        /* list_album:获取相册列表*/
        /* upload_pic:上传图片*/
        /* add_album:添加相册*/
        /* set_user_face:设置头像*/
        /* get_vip_info:获取VIP信息*/
        /* get_vip_rich_info:获取用户的SVIP信息*/
        /* get_intimate_friends_weibo:获取密友信息*/
        /* match_nick_tips_weibo:获取早知道的匹配信息*/
        IUiListener qqListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The raw authorization response goes straight to getuserInfo, which validates it
                // and saves the credentials before requesting the profile.
                QQLoginManager.getInstance().getuserInfo(activity,response,listener);
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onCancel() {
                //取消授权
                if (listener != null){
                    listener.onCancel();
                }
            }
        };
        // Stored before login starts so getListener can return it while authorization is pending;
        // each new login call replaces the previous one.
        QQLoginManager.getInstance().setIUiListener(qqListener);
        // The scope is a single comma-separated string built from two literals joined with no
        // separator, so the first literal must end with its own comma.
        mTencent.login(activity, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,"+
                "upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", qqListener);
    }

    /**
     * Stops with onError on a null response or an empty JSON object, so an empty {} (length 0)
     * never reaches the credential or profile steps.
     */
    private void getuserInfo(final Context context, Object values, final QQAuthListener listener) {

        if (values == null){
            if (listener != null){
                listener.onError();
            }
            LogUtil.e(tag, "返回为空,登录失败");
            return;
        }else{
            JSONObject jsonObject = (JSONObject) values;
            if (jsonObject != null && jsonObject.length() == 0) {
                if (listener != null){
                    listener.onError();
                }
                return;
            }
            //保存openid/token
            initOpenidAndToken(context, (JSONObject) values);
            final Tencent mTencent = TencentUtils.getInstance().getTencent(context);
            // This QQToken is also the source of the openid, token and expires added to the
            // profile below.
            final QQToken qqToken = mTencent.getQQToken();
            final UserInfo userInfo = new UserInfo(context, qqToken);
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    if (listener != null){
                        listener.onError();
                    }
                }

                @Override
                public void onComplete(Object o) {
                    if (o == null) {
                        if (listener != null){
                            listener.onError();
                        }
                        return;
                    }
                    // With a null listener the profile is still requested but its result is
                    // discarded.
                    if (listener != null){
                        JSONObject josn = null;
                        try {
                            // If parsing fails, josn stays null and the raw text is sent below; if
                            // a later put fails, the partly filled object is sent. expires goes in
                            // as a string, so 7776000 becomes "7776000".
                            josn = new JSONObject(o.toString());
                            josn.put("openid", qqToken.getOpenId());
                            josn.put("token", qqToken.getAccessToken());
                            josn.put("expires", qqToken.getExpireTimeInSecond() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String userinfo = josn == null ? o.toString() : josn.toString();
                        if (TextUtils.isEmpty(userinfo)) {
                            listener.onError();
                        } else {
                            listener.onUserInfoSuccessed(userinfo);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null){
                        listener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and the JVM makes that
     * class initialization thread-safe.
     */
    private static class QQLoginManagerHolder {
        public static final QQLoginManager sInstance = new QQLoginManager();
    }

    private static QQLoginManager getInstance() {
        return QQLoginManagerHolder.sInstance;
    }

    private QQLoginManager() {
    }

    //QQ登录回调
    private IUiListener mListener;

    private void setIUiListener(IUiListener l){
        mListener = l;
    }

    private IUiListener getIUiListener(){
        return mListener;
    }

    /**
     * A missing key makes getString throw. The exception is only printed, so nothing is saved and
     * getuserInfo continues with whatever token the Tencent instance already holds. Credentials
     * are applied only when all three values are non-empty.
     */
    public void initOpenidAndToken(Context context,JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                TencentUtils.getInstance().getTencent(context).setAccessToken(token, expires);
                TencentUtils.getInstance().getTencent(context).setOpenId(openId);
                setQqToken(context,token, expires, openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*保存QQ认证信息*/
    public static void setQqToken(Context context,String qq_token, String qq_expires, String qq_openid){
        PrefUtil.putString(context,TencentUtils.QQ_TOKEN, qq_token);
        PrefUtil.putString(context,TencentUtils.QQ_EXPIRES, qq_expires);
        PrefUtil.putString(context,TencentUtils.QQ_OPENID, qq_openid);
    }
}
