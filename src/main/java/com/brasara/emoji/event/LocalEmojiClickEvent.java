/*
 * Carries one EmojiBean, stored by the constructor and exposed read-only through getEmojiBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

public class LocalEmojiClickEvent {
    private EmojiBean emojiBean;

    public LocalEmojiClickEvent(EmojiBean emojiBean) {
        this.emojiBean = emojiBean;
    }

    public EmojiBean getEmojiBean() {
        return emojiBean;
    }
}
