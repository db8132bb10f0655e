/*
 * Carries one EmojiBean, set in the constructor and read through getmEmojiBean; the field has no
 * setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

public class EmojiCollectionSuccessEvent {

        private EmojiBean mEmojiBean;

        public EmojiCollectionSuccessEvent(EmojiBean mEmojiBean) {
            this.mEmojiBean = mEmojiBean;
        }

        public EmojiBean getmEmojiBean() {
            return mEmojiBean;
        }
}
