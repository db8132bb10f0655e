// Stand-in for the QQ SDK (com.tencent.connect), which no registry serves: the signed-in QQ account's
// openid and access token.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn: seconds from now, as QQ sends it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    /** Seconds the token has left. */
    public long getExpireTimeInSecond() {
        return Math.max(0, (expireTimeMillis - System.currentTimeMillis()) / 1000);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && getExpireTimeInSecond() > 0;
    }
}
