/*
 * Keeps one lazily created Tencent SDK instance per process. When that instance is first built, it
 * loads the QQ token, expiry and openid that QQLoginManager saved to preferences. clearQqToken
 * blanks those credentials on the instance. Both methods are synchronized, so concurrent first
 * calls create only one instance.
 */
package com.brasara.emoji.user.login.qq;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.PrefUtil;
import com.tencent.tauth.Tencent;

public class TencentUtils {

    private final String tag = "TencentUtils";

    public static final String QQ_TOKEN = "qq_token";
    public static final String QQ_EXPIRES = "qq_expires";
    public static final String QQ_OPENID = "qq_openid";


    private final static class SingletonHolder {
        private final static TencentUtils INSTANCE = new TencentUtils();
    }

    public static final TencentUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TencentUtils() {
    }

    private Tencent mTencent;

    /**
     * Only the first caller's context is used to create the instance. Saved credentials are
     * applied only if all three are non-empty; otherwise the instance starts with none.
     */
    public synchronized Tencent getTencent(Context context) {

        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            
            String qq_token = PrefUtil.getString(context,QQ_TOKEN, null);
            String qq_expires = PrefUtil.getString(context,QQ_EXPIRES, null);
            String qq_openid = PrefUtil.getString(context,QQ_OPENID, null);

            if (!TextUtils.isEmpty(qq_token) && !TextUtils.isEmpty(qq_expires) && !TextUtils.isEmpty(qq_openid)) {
                mTencent.setAccessToken(qq_token, qq_expires);
                mTencent.setOpenId(qq_openid);
            }
        }
        return mTencent;

    }

    /**
     * Resets only the in-memory credentials; the three preference entries are not removed here. An
     * instance created by this method skips the restore step.
     */
    public synchronized void clearQqToken(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        mTencent.setAccessToken(null, "0");
        mTencent.setOpenId(null);
    }
}
