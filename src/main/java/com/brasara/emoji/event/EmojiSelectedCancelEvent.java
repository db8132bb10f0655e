/*
 * Wraps one EmojiBean given at construction and returns the same reference from getEmojiBean; no
 * setter exists.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

public class EmojiSelectedCancelEvent {

        private EmojiBean mEmojiBean;

        public EmojiSelectedCancelEvent(EmojiBean mEmojiBean) {
            this.mEmojiBean = mEmojiBean;
        }

        public EmojiBean getEmojiBean() {
            return mEmojiBean;
        }
}
