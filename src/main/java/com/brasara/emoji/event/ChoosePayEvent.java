/*
 * Carries a PayWayDialog.PayWay choice that can be replaced after construction through setPayWay.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.purchase.PayWayDialog;

public class ChoosePayEvent {
    /**
     * Package-private, so other classes in this package can read or assign it directly without the
     * accessors.
     */
    PayWayDialog.PayWay payWay;

    public ChoosePayEvent(PayWayDialog.PayWay payWay) {
        this.payWay = payWay;
    }

    public PayWayDialog.PayWay getPayWay() {
        return payWay;
    }

    public void setPayWay(PayWayDialog.PayWay payWay) {
        this.payWay = payWay;
    }
}
