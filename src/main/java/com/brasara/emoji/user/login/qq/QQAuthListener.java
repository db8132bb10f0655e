/*
 * Callbacks through which QQLoginManager reports a QQ login: profile JSON on success, otherwise
 * cancellation or failure.
 */
package com.brasara.emoji.user.login.qq;

public interface QQAuthListener {
    /**
     * 授权成功后的回调
     */
    void onUserInfoSuccessed(String userinfo);

    /**
     * 取消授权
     */
    void onCancel();

    /**
     * 授权失败
     */
    void onError();

    /**
     * 获取用户信息失败
     */
    void onUserInfoFailed();
}
