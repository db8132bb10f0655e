/*
 * Holds one sticker font choice: a Typeface, two drawable resource ids for its background when
 * inactive and when active, and a mutable active flag that starts false.
 */
package com.brasara.emoji.ugc.gif.sticker;

import android.graphics.Typeface;

public class StickerTypeface {

    /**
     * 字体
     */
    private Typeface typeface;
    /**
     * 非激活状态背景图
     */
    private int bgInActiveResId;
    /**
     * 激活状态背景图
     */
    private int bgActiveResId;
    /**
     * 是否选中
     */
    private boolean active = false;

    /**
     * The typeface stays null and both resource ids stay 0 until the setters are called.
     */
    public StickerTypeface() {
    }

    /**
     * The active flag is not a parameter, so it starts false here too.
     */
    public StickerTypeface(Typeface typeface,
                           int bgInActiveResId,
                           int bgActiveResId) {
        this.typeface = typeface;
        this.bgInActiveResId = bgInActiveResId;
        this.bgActiveResId = bgActiveResId;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setBgInActiveResId(int bgInActiveResId) {
        this.bgInActiveResId = bgInActiveResId;
    }

    public void setBgActiveResId(int bgActiveResId) {
        this.bgActiveResId = bgActiveResId;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getBgInActiveResId() {
        return bgInActiveResId;
    }

    public int getBgActiveResId() {
        return bgActiveResId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
