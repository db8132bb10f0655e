// Stand-in for the QQ SDK (com.tencent.connect), which no registry serves: the signed-in account's
// profile. The local account's nickname comes from its openid; its avatar is a QQ-style avatar URL,
// on the host the emoji.server setting names when set.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "token is missing or expired", null));
                    return;
                }
                // The profile is built on the device, with no network call, unlike the QQ SDK,
                // which fetches it from QQ's user-info API.
                String openId = token.getOpenId();
                String host = System.getProperty("emoji.server", "https://qzapp.qlogo.cn");
                try {
                    JSONObject info = new JSONObject();
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                    info.put("gender", Character.digit(openId.charAt(0), 16) % 2 == 0 ? "男" : "女");
                    info.put("figureurl_qq_2", host + "/qzapp/" + token.getAppId() + "/" + openId + "/100");
                    listener.onComplete(info);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
