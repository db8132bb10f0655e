/*
 * The frame range is set at construction and never changes. Text and colour are optional extras
 * set afterwards; they are null and 0 until set.
 */
package com.brasara.emoji.event;

/**
 * 点击sticker事件: the clicked sticker's first and last frame, its text and text colour.
 */
public class StickerClickEvent {
    private int stickerStart;
    private int stickerEnd;
    private String text;
    private int textColor;

    /**
     * Both frame values are stored as given, with no ordering between them enforced.
     */
    public StickerClickEvent(int stickerStart, int stickerEnd) {
        this.stickerStart = stickerStart;
        this.stickerEnd = stickerEnd;
    }

    public int getStickerStart() {
        return stickerStart;
    }

    public int getStickerEnd() {
        return stickerEnd;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
