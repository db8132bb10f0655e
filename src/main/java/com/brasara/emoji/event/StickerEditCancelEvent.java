/*
 * Holds no data; a receiver learns nothing beyond the event type.
 */
package com.brasara.emoji.event;

/**
 * sticker编辑取消事件
 */

public class StickerEditCancelEvent {
    public StickerEditCancelEvent() {
    }
}
