/*
 * Holds a BitmapBean and an index, both changeable through setters. Besides ordinary construction,
 * getInstance hands out one lazily created shared object, so updates made through it are seen by
 * every caller holding that instance.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.BitmapBean;

/**
 * 图片滑动事件
 */

public class BitmapScrolledEvent {
    /**
     * Stays -1 until setIndex is called, including on the shared instance from getInstance.
     */
    private int index = -1;
    private BitmapBean bitmapBean;
    public static BitmapScrolledEvent bitmapScrolledEvent = null;

    public BitmapScrolledEvent(BitmapBean bitmapBean) {
        this.bitmapBean = bitmapBean;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BitmapBean getBitmapBean() {
        return bitmapBean;
    }

    public void setBitmapBean(BitmapBean bitmapBean) {
        this.bitmapBean = bitmapBean;
    }

    public static BitmapScrolledEvent getInstance() {
        // The first call creates the instance with a null bean; later calls reuse it unless the
        // public static field has been set back to null.
        if (bitmapScrolledEvent == null) {
            bitmapScrolledEvent = new BitmapScrolledEvent(null);
        }
        return bitmapScrolledEvent;
    }
}
