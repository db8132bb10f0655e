/*
 * Finishes a WeChat login off the main thread. doInBackground exchanges the authorization code for
 * an access token, openid and unionid, then fetches the user profile and adds token, expires and
 * union_id to it. onPreExecute shows a cancelable loading dialog; onPostExecute dismisses it and
 * reports either the profile JSON or one of the numeric status codes to OnLoginListener. The
 * openid is also saved to preferences under WxLoginManager.WX_OPENID.
 */
package com.brasara.emoji.user.login.wx;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.view.dialog.CustomAlertDialog;
import com.brasara.emoji.R;
import com.brasara.emoji.util.http.HttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 给予微信登陆获取token和userinfo
 */

public class WxLoginTask extends AsyncTask<Void,Void,Integer> {

    private static final String tag = WxLoginTask.class.getSimpleName();

    private Context mContext;

    private OnLoginListener mListener;

    private CustomAlertDialog mDialog;

    /**
     * Written in doInBackground and read in onPostExecute; it holds the raw profile first, then
     * the enriched JSON, and is meaningful only when the result is SUCCESS.
     */
    private String mUserInfo;

    private String mCode;

    //微信登陆返回状态码
    public static final int SUCCESS = 0;
    /**
     * Failure codes passed to onFailed; SUCCESS goes to onSuccessed instead.
     */
    public static final int ACCESSTOKEN_ERROR = 1;
    public static final int ACCESSTOKEN_PARSE = 2;
    public static final int USERINFO_ERROR = 3;
    public static final int USERINFO_PARSE = 4;

    /**
     * AsyncTask requires execute on the main thread, and each task runs once, so every login
     * builds a new task.
     */
    public static void invokeLogin(Context context,String code,OnLoginListener listener){
        WxLoginTask task = new WxLoginTask(context,code);
        task.setOnLoginListener(listener);
        task.execute();
    }

    public WxLoginTask(Context context,String code) {
        mContext = context;
        mCode = code;
    }

    public void setOnLoginListener(OnLoginListener listener){
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        builder.setIsLoadingDialog(true);
        builder.setMessage(R.string.user_login_get_userinfo_ing);
        builder.setCancelable(true);
        builder.setCancelWithTouchOutside(false);
        mDialog = builder.show();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the listener check, so it closes even when no listener is
        // set.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        LogUtil.w(tag,"result = " + result);
        if (mListener == null){
            LogUtil.w(tag,"listener is null");
            return;
        }
        if (result == SUCCESS){
            mListener.onSuccessed(mUserInfo);
            return;
        }
        mListener.onFailed(result);
    }

    public interface OnLoginListener{
        void onSuccessed(String userinfo);
        void onFailed(int result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LogUtil.i(tag, "start wx login");
        int result;
        // An empty code fails as ACCESSTOKEN_ERROR without any network request.
        if (TextUtils.isEmpty(mCode)) {
            result = ACCESSTOKEN_ERROR;
            return result;
        }
        // App id, secret and code are substituted into HttpConfig.WX_ACCESS_TOKEN_URL in that
        // order.
        String requestTokenURL = String.format(HttpConfig.WX_ACCESS_TOKEN_URL,
                "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", mCode);
        // 带着code请求access_token, unionid
        String accessToken_open_union_ID = NetUtil.requestData(mContext,requestTokenURL);
        if (TextUtils.isEmpty(accessToken_open_union_ID)) {
            result = ACCESSTOKEN_ERROR;
            return result;
        }

        String token = null;
        String openid = null;
        String unionid = null;
        // optString returns "" for a missing key, so absent fields are caught by the blank check
        // below; a missing expires_in stays 0.
        int expires_in = 0;
        try {
            JSONObject tokenJson = new JSONObject(accessToken_open_union_ID);

            token = tokenJson.optString("access_token");
            unionid = tokenJson.optString("unionid");
            openid = tokenJson.optString("openid");
            expires_in = tokenJson.optInt("expires_in");
            // The openid is saved before validation, so it is stored even when the check below
            // then fails; a missing openid writes "".
            PrefUtil.putString(mContext,WxLoginManager.WX_OPENID,openid);
        } catch (JSONException e) {
            result = ACCESSTOKEN_PARSE;
            e.printStackTrace();
            return result;
        }

        // All three values are required; for example, a response with a token and openid but no
        // unionid ends with ACCESSTOKEN_PARSE.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openid) || TextUtils.isEmpty(unionid)) {
            result = ACCESSTOKEN_PARSE;
            return result;
        }
        String requestUserInfo = String.format(HttpConfig.WX_USERINFO_URL, token, openid);
        // get userInfo
        mUserInfo = NetUtil.requestData(mContext,requestUserInfo);
        JSONObject userinfoObj = null;
        // Any exception while parsing the profile or adding fields yields USERINFO_ERROR. expires
        // goes in as a number, so 7200 stays 7200.
        try {
            userinfoObj = new JSONObject(mUserInfo);
            userinfoObj.put("token", token);
            userinfoObj.put("expires", expires_in);
            userinfoObj.put("union_id",unionid);
        } catch (Exception e) {
            result = USERINFO_ERROR;
            e.printStackTrace();
            return result;
        }

        if (userinfoObj == null) {
            result = USERINFO_ERROR;
            return result;
        }
        mUserInfo = userinfoObj.toString();
        if (TextUtils.isEmpty(mUserInfo)) {
            result = USERINFO_ERROR;
            return result;
        }
        result = SUCCESS;
        return result;
    }

    public interface WxService{
        @GET("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code")
        Observable<Object> getToken(@Query("code") String code);
    }

}
