/*
 * Carries one EmojiTextBean fixed at construction; it matches EmojiTextSelectedEvent in shape and
 * differs only by type.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiTextBean;

public class EmojiTextLoadFinishEvent {
    private EmojiTextBean emojiTextBean;

    public EmojiTextLoadFinishEvent(EmojiTextBean emojiTextBean) {
        this.emojiTextBean = emojiTextBean;
    }

    public EmojiTextBean getEmojiTextBean() {
        return emojiTextBean;
    }
}
