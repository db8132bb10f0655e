/*
 * Wraps a BagBean assigned in the constructor and returns the same reference from getBagBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BagBean;

public class ModifyBagSuccessEvent {

        private BagBean bagBean;

        public ModifyBagSuccessEvent(BagBean bagBean) {
            this.bagBean = bagBean;
        }

        public BagBean getBagBean() {
            return bagBean;
        }
}
