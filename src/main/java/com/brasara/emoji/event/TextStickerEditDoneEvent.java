/*
 * Holds no fields; the class alone is the signal.
 */
package com.brasara.emoji.event;

/**
 * 文案编辑完成事件
 */

public class TextStickerEditDoneEvent {
    public TextStickerEditDoneEvent() {
    }
}
