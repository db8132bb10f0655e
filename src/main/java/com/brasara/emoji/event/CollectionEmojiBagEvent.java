/*
 * Wraps a BagBean supplied to the constructor; the reference is kept as given and exposed through
 * getBagBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class CollectionEmojiBagEvent {
    private BagBean bagBean;

    public CollectionEmojiBagEvent(BagBean bagBean) {
        this.bagBean = bagBean;
    }

    public BagBean getBagBean() {
        return bagBean;
    }
}
