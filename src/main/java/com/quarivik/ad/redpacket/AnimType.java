package com.quarivik.ad.redpacket;

/**
 * 弹窗的动画类型
 */
public enum AnimType {
    /**
     * 左上
     */
    TOP_LEFT,
    /**
     * 右上
     */
    TOP_RIGHT,
    /**
     * 左下
     */
    BOTTOM_LEFT,
    /**
     * 右下
     */
    BOTTOM_RIGHT;
}
