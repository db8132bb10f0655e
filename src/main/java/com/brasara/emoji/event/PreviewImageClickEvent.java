/*
 * Carries one EmojiBean given at construction and exposed through getEmojiBean, without a setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

public class PreviewImageClickEvent {

    private EmojiBean emojiBean;

    public PreviewImageClickEvent(EmojiBean emojiBean) {
        this.emojiBean = emojiBean;
    }

    public EmojiBean getEmojiBean() {
        return emojiBean;
    }
}
