/*
 * Carries an EmojiItemView, a view object rather than a bean, stored as given and returned by
 * getEmojiItemView.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.emoji.EmojiItemView;

public class EmojiItemClickEvent {
    private EmojiItemView mEmojiItemView;

    public EmojiItemClickEvent(EmojiItemView mEmojiItemView) {
        this.mEmojiItemView = mEmojiItemView;
    }

    public EmojiItemView getEmojiItemView() {
        return mEmojiItemView;
    }
}
