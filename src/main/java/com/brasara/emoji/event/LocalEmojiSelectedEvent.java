/*
 * Carries one EmojiBean; the constructor parameter localImageBean is stored in localEmojiBean and
 * returned by getLocalEmojiBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

public class LocalEmojiSelectedEvent {
    private EmojiBean localEmojiBean;

    public LocalEmojiSelectedEvent(EmojiBean localImageBean) {
        this.localEmojiBean = localImageBean;
    }

    public EmojiBean getLocalEmojiBean() {
        return localEmojiBean;
    }
}
