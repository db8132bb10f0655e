/*
 * Carries one EmojiFaceBean, identical in shape to EmojiFaceDeleteEvent; only the class name tells
 * the two apart.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiFaceBean;

public class EmojiFaceLoadFinishEvent {

        private EmojiFaceBean emojiFaceBean;

        public EmojiFaceLoadFinishEvent(EmojiFaceBean emojiFaceBean) {
            this.emojiFaceBean = emojiFaceBean;
        }

        public EmojiFaceBean getEmojiFaceBean() {
            return emojiFaceBean;
        }
}
