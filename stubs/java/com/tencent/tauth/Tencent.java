// Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves. The "QQ" here signs in one
// local account per device (its openid is made on first use and kept) with a fresh access token each
// time, answering the listener on the main thread; shares are checked as QQ checks their parameters
// and answered the same way. Results come straight to the listeners, never through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Answers false: the stand-in never sends a result through the activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = account();
        // The token is random hex made on the device, not one issued by QQ's servers as in the QQ
        // SDK.
        final String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        token.setOpenId(openId);
        token.setAccessToken(accessToken, EXPIRES_IN);
        answer(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("ret", 0);
                    result.put("openid", openId);
                    result.put("access_token", accessToken);
                    result.put("expires_in", EXPIRES_IN);
                    listener.onComplete(result);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** req_type 5: a local image (imageLocalUrl); otherwise a link (title, targetUrl). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String missing;
        if (params.getInt("req_type", 1) == 5) {
            String path = params.getString("imageLocalUrl");
            missing = path != null && new File(path).isFile() ? null : "imageLocalUrl";
        } else {
            missing = TextUtils.isEmpty(params.getString("title")) ? "title"
                    : TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl" : null;
        }
        answerShare(missing, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        String missing = TextUtils.isEmpty(params.getString("title")) ? "title"
                : TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl" : null;
        answerShare(missing, listener);
    }

    /** Hands QQ's group link to the system, as QQ's SDK does; false when nothing takes it. */
    public boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void answerShare(final String missing, final IUiListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                if (missing != null) {
                    listener.onError(new UiError(-6, "missing parameter " + missing, null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The device's QQ account: an openid made on first use and kept. */
    private String account() {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString("openid", openId).apply();
        }
        return openId;
    }
}
