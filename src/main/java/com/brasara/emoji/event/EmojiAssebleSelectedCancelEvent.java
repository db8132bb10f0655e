/*
 * Carries one EmojiAssebleBean, stored in mEmojiAssebleBean by the constructor; the getter drops
 * the m prefix, and there is no setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiAssebleBean;

public class EmojiAssebleSelectedCancelEvent {

    private EmojiAssebleBean mEmojiAssebleBean;

    public EmojiAssebleSelectedCancelEvent(EmojiAssebleBean mEmojiAssebleBean) {
        this.mEmojiAssebleBean = mEmojiAssebleBean;
    }

    public EmojiAssebleBean getEmojiAssebleBean() {
        return mEmojiAssebleBean;
    }
}
