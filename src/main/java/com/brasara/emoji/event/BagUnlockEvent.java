/*
 * Holds one BagBean given at construction; getmBagBean returns that same reference, and there is
 * no setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class BagUnlockEvent {
    private BagBean mBagBean;

    public BagUnlockEvent(BagBean mBagBean) {
        this.mBagBean = mBagBean;
    }

    public BagBean getmBagBean() {
        return mBagBean;
    }
}
