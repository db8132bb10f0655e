/*
 * Wraps the EmojiTextBean passed in and returns it from getEmojiTextBean; with no setter, the
 * reference stays fixed.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiTextBean;

public class EmojiTextSelectedCancelEvent {
    private EmojiTextBean emojiTextBean;

    public EmojiTextSelectedCancelEvent(EmojiTextBean emojiTextBean) {
        this.emojiTextBean = emojiTextBean;
    }

    public EmojiTextBean getEmojiTextBean() {
        return emojiTextBean;
    }
}
