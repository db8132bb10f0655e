/*
 * Wraps one EmojiOutlineBean set by the constructor; it has the same shape as
 * EmojiOutlineSelectedEvent and differs from it only by type.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiOutlineBean;

public class EmojiOutlineLoadFinishEvent {

        private EmojiOutlineBean emojiOutlineBean;

        public EmojiOutlineLoadFinishEvent(EmojiOutlineBean emojiOutlineBean) {
            this.emojiOutlineBean = emojiOutlineBean;
        }

        public EmojiOutlineBean getEmojiOutlineBean() {
            return emojiOutlineBean;
        }
}
