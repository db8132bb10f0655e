/*
 * Relays WeChat pay callbacks over RxBus instead of handling them here. The launching intent and
 * each new intent are posted as a WxHandleEvent that carries the intent and this activity as the
 * event handler. Each response is posted as a WXRespEvent, and then the activity finishes.
 */
package com.brasara.emoji.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brasara.emoji.event.WXRespEvent;
import com.brasara.emoji.event.WxHandleEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().post(new WxHandleEvent(getIntent(), this));
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The event is posted before finish, so subscribers get the response even though this
        // activity closes right after.
        RxBus.getDefault().post(new WXRespEvent(baseResp));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RxBus.getDefault().post(new WxHandleEvent(intent, this));
    }
}
