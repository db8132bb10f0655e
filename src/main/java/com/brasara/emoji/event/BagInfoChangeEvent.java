/*
 * Holds a single BagBean passed to the constructor and returns that same reference from
 * getBagBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class BagInfoChangeEvent {
    private BagBean bagBean;

    public BagInfoChangeEvent(BagBean bagBean) {
        this.bagBean = bagBean;
    }

    public BagBean getBagBean() {
        return bagBean;
    }
}
