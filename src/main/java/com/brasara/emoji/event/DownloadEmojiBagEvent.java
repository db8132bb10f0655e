/*
 * Wraps one BagBean reference, assigned in the constructor and returned by getBagBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class DownloadEmojiBagEvent {
    private BagBean bagBean;

    public DownloadEmojiBagEvent(BagBean bagBean) {
        this.bagBean = bagBean;
    }

    public BagBean getBagBean() {
        return bagBean;
    }
}
