/*
 * Has no fields, so only its class distinguishes an instance.
 */
package com.brasara.emoji.event;

/**
 * stickerview被点击事件
 */

public class StickerViewClickedEvent {
    public StickerViewClickedEvent() {
    }
}
