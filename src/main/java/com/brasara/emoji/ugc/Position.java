/*
 * Holds a width, a height and a start point in public mutable fields that the constructor sets as
 * given.
 */
package com.brasara.emoji.ugc;

/**
 * 位置
 *
 */

public class Position {
    public int width;
    public int height;
    public Point startPoint;

    public Position(int width, int height, Point startPoint) {
        this.width = width;
        this.height = height;
        this.startPoint = startPoint;
    }
}
