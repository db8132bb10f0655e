/*
 * Starts a WeChat authorization. loginWX checks that WeChat is installed, parks a WxAuthListener
 * in the static WXEntryActivity.sAuthListener field, and sends a SendAuth request for the
 * user-info scope. When the result arrives, that listener either hands the returned code to
 * WxLoginTask, which finishes login and reports to the caller's OnLoginListener, or shows a
 * failure or cancel toast. The IWXAPI is created and registered once on the singleton and then
 * reused.
 */
package com.brasara.emoji.user.login.wx;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxLoginManager {

    private static final String tag = WxLoginManager.class.getSimpleName();

    private IWXAPI WXAPI;

    public static final String WX_OPENID = "wx_openid";

    private WxAuthListener sAuthListener;
    public static void loginWX(final Context context, WxLoginTask.OnLoginListener listener) {
        // When WeChat is missing, only a toast is shown and the caller's listener is never called.
        if (!WxLoginManager.getInstance().getWXAPI(context).isWXAppInstalled()) {
            Toast.makeText(context, "本地无微信！", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before sendReq so the listener is in place before any response can arrive. Each call
        // replaces the previous listener, so only the latest caller is notified.
        WXEntryActivity.sAuthListener = WxLoginManager.getInstance().getAuthListener(context, listener);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "cartoon_login";
        WxLoginManager.getInstance().getWXAPI(context).sendReq(req);
    }

    private static class WxLoginManagerHolder {
        public static final WxLoginManager sInstance = new WxLoginManager();
    }

    private static WxLoginManager getInstance() {
        return WxLoginManagerHolder.sInstance;
    }

    private WxLoginManager() {
    }

    /**
     * Created and registered with the app id on first use; later contexts are ignored.
     */
    private IWXAPI getWXAPI(Context context) {
        if (WXAPI == null) {
            WXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            WXAPI.registerApp("YOUR_WX_APP_ID");
        }
        return WXAPI;
    }


    /**
     * 微信授权回调
     */
    private WxAuthListener getAuthListener(final Context context, final WxLoginTask.OnLoginListener listener) {
        sAuthListener = new WxAuthListener() {

            @Override
            public void success(SendAuth.Resp response) {
                // 拿到了微信返回的code,立马再去请求access_token
                if (response != null && !TextUtils.isEmpty(response.code)) {
                    // Only this path reaches the caller's OnLoginListener. An empty code, a denial
                    // and a cancel only show a toast, so the caller is never told.
                    WxLoginTask.invokeLogin(context, response.code, listener);
                } else {
                    ToastUtil.showToast(context, R.string.user_login_oauth_failed);
                }
            }

            @Override
            public void denied(SendAuth.Resp response) {
                ToastUtil.showToast(context, R.string.user_login_oauth_failed);
            }

            @Override
            public void cancel(SendAuth.Resp response) {
                ToastUtil.showToast(context, R.string.cancel);
            }
        };
        return sAuthListener;
    }
}
