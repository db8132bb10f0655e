/*
 * Bundles an Android Intent with an IWXAPIEventHandler from the WeChat SDK so the two travel
 * together as one object. Either one can be replaced afterwards through its setter.
 */
package com.brasara.emoji.event;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WxHandleEvent {
    private Intent intent;
    private IWXAPIEventHandler iwxapiEventHandler;

    /**
     * Neither argument is checked, so null values are stored as given.
     */
    public WxHandleEvent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        this.intent = intent;
        this.iwxapiEventHandler = iwxapiEventHandler;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public IWXAPIEventHandler getIwxapiEventHandler() {
        return iwxapiEventHandler;
    }

    public void setIwxapiEventHandler(IWXAPIEventHandler iwxapiEventHandler) {
        this.iwxapiEventHandler = iwxapiEventHandler;
    }
}
