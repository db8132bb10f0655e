/*
 * Holds WeChat's response object as received. PurchaseActivity reads only its errCode to tell a
 * paid, a cancelled and a failed payment apart.
 */
package com.brasara.emoji.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Carries WeChat's answer to a pay request from WXPayEntryActivity to the purchase screen.
 */
public class WXRespEvent {
    private BaseResp baseResp;

    public WXRespEvent(BaseResp baseResp) {
        this.baseResp = baseResp;
    }

    public BaseResp getBaseResp() {
        return baseResp;
    }
}
