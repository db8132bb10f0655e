/*
 * Carries one BagBean reference, set by the constructor; with no setter, it cannot be replaced
 * afterwards.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class BagCollectionCancelEvent {

    private BagBean bagBean;

    public BagCollectionCancelEvent(BagBean bagBean) {
        this.bagBean = bagBean;
    }

    public BagBean getBagBean() {
        return bagBean;
    }
}
