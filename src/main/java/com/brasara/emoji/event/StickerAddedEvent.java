/*
 * Holds no fields; an instance is distinguished only by its class.
 */
package com.brasara.emoji.event;

/**
 * sticker被添加事件
 */

public class StickerAddedEvent {
    public StickerAddedEvent() {
    }
}
