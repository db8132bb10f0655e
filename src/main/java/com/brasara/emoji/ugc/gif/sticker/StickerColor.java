/*
 * Holds one sticker color value together with a clicked flag that callers set and read to mark the
 * chosen entry.
 */
package com.brasara.emoji.ugc.gif.sticker;

public class StickerColor {
    private boolean isClicked = false;
    private int color;

    public StickerColor(int color) {
        this.color = color;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public int getColor() {
        return color;
    }
}
