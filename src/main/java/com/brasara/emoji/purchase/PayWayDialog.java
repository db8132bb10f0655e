/*
 * onCreate sets the layout and binds it, which attaches onWxClick and onAliClick to the two
 * choices. Both go through choose, which closes the dialog and posts the chosen PayWay on the
 * RxBus. The dialog keeps no result itself: whoever needs the answer must already be subscribed to
 * ChoosePayEvent when the user taps, because posts are not kept.
 */
package com.brasara.emoji.purchase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasara.emoji.R;
import com.brasara.emoji.event.ChoosePayEvent;
import com.brasara.emoji.model.rxjava.RxBus;

/**
 * Asks how to pay. A choice is posted as ChoosePayEvent and closes the dialog; closing it any
 * other way posts nothing.
 */
public class PayWayDialog extends Dialog {

    public enum PayWay {
        WECHAT, ALIPAY
    }

    public PayWayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_way_dialog);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.pay_way_wx_tv)
    public void onWxClick() {
        choose(PayWay.WECHAT);
    }

    @OnClick(R.id.pay_way_ali_tv)
    public void onAliClick() {
        choose(PayWay.ALIPAY);
    }

    private void choose(PayWay payWay) {
        // Dismissed first, so the dialog is already closing when subscribers receive the event and
        // start paying.
        dismiss();
        RxBus.getDefault().post(new ChoosePayEvent(payWay));
    }
}
