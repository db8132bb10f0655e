/*
 * Carries an EmojiFaceBean plus a shouldChangeSelected flag; the one-argument constructor leaves
 * the flag true, while the two-argument constructor lets the sender pass false.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiFaceBean;

public class EmojiFaceSelectedEvent {

        private EmojiFaceBean mEmojiFaceBean;

        /**
         * Defaults to true, so an event built with only a bean reports true from
         * isShouldChangeSelected.
         */
        private boolean shouldChangeSelected = true;

        public EmojiFaceSelectedEvent(EmojiFaceBean mEmojiFaceBean) {
            this.mEmojiFaceBean = mEmojiFaceBean;
        }

    public EmojiFaceSelectedEvent(EmojiFaceBean mEmojiFaceBean, boolean shouldChangeSelected) {
        this.mEmojiFaceBean = mEmojiFaceBean;
        this.shouldChangeSelected = shouldChangeSelected;
    }

    public EmojiFaceBean getEmojiFaceBean() {
            return mEmojiFaceBean;
        }

    public boolean isShouldChangeSelected() {
        return shouldChangeSelected;
    }
}
