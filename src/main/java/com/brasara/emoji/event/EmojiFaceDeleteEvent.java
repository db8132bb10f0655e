/*
 * Wraps a single EmojiFaceBean given to the constructor and returns that same reference from
 * getEmojiFaceBean, with no setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiFaceBean;

public class EmojiFaceDeleteEvent {

        private EmojiFaceBean emojiFaceBean;

        public EmojiFaceDeleteEvent(EmojiFaceBean emojiFaceBean) {
            this.emojiFaceBean = emojiFaceBean;
        }

        public EmojiFaceBean getEmojiFaceBean() {
            return emojiFaceBean;
        }
}
