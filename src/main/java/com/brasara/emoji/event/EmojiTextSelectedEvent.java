/*
 * Holds one EmojiTextBean reference, assigned once in the constructor and read back through
 * getEmojiTextBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiTextBean;

public class EmojiTextSelectedEvent {
    private EmojiTextBean emojiTextBean;

    public EmojiTextSelectedEvent(EmojiTextBean emojiTextBean) {
        this.emojiTextBean = emojiTextBean;
    }

    public EmojiTextBean getEmojiTextBean() {
        return emojiTextBean;
    }
}
