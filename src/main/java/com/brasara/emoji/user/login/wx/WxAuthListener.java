/*
 * Outcomes of a WeChat authorization request, each receiving the SDK's SendAuth response.
 */
package com.brasara.emoji.user.login.wx;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface WxAuthListener {
    void success(SendAuth.Resp response);

    void cancel(SendAuth.Resp response);

    void denied(SendAuth.Resp response);
}
