/*
 * Carries a TextSticker from the sticker library, stored as passed and returned by
 * getmTextSticker; it has no setter.
 */
package com.brasara.emoji.event;

import com.xiaopo.flying.sticker.TextSticker;

/**
 * 双击sticker控件事件
 */

public class StickerDoubleTapEvent {
    private TextSticker mTextSticker;

    public StickerDoubleTapEvent(TextSticker mTextSticker) {
        this.mTextSticker = mTextSticker;
    }

    public TextSticker getmTextSticker() {
        return mTextSticker;
    }
}
