/*
 * Face picture model for the DIY maker. Its url and pixel size are set only by JSON parsing, and a
 * missing size stays 0.
 */
package com.brasara.emoji.bean;

/**
 * A face picture for the DIY maker, with its size in pixels.
 */
public class EmojiFaceBean extends BaseBean {

    private String url;

    private int width;

    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
