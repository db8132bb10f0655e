/*
 * Carries an OwnBagBean rather than a plain BagBean, stored in mBagBean and returned by
 * getBagBean; it has no setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.OwnBagBean;

public class CreateBagSuccessEvent {

        private OwnBagBean mBagBean;

        public CreateBagSuccessEvent(OwnBagBean mBagBean) {
            this.mBagBean = mBagBean;
        }

        public OwnBagBean getBagBean() {
            return mBagBean;
        }
}
