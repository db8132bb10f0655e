/*
 * Carries one EmojiOutlineBean, stored in mEmojiOutlineBean and returned by getEmojiOutlineBean;
 * nothing in the class changes it after construction.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiOutlineBean;

public class EmojiOutlineSelectedEvent {

        private EmojiOutlineBean mEmojiOutlineBean;

        public EmojiOutlineSelectedEvent(EmojiOutlineBean mEmojiOutlineBean) {
            this.mEmojiOutlineBean = mEmojiOutlineBean;
        }

        public EmojiOutlineBean getEmojiOutlineBean() {
            return mEmojiOutlineBean;
        }
}
