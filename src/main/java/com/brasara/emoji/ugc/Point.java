/*
 * A mutable 2D point in screen coordinates, with static helpers for midpoint, rotation about a
 * centre and distance. Every helper returns a new Point and leaves its arguments unchanged.
 */
package com.brasara.emoji.ugc;

/**
 * 点 (screen coordinates: x to the right, y downwards)
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Middle of the line from a to b.
     */
    public static Point getCenterPoint(Point a, Point b) {
        return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /**
     * The point turned about center by angle degrees, clockwise on screen as View.setRotation turns.
     */
    public static Point getAnglePoint(Point center, Point point, float angle) {
        // Example: centre (0,0), point (1,0), 90 degrees. cos is 0 and sin is 1, which gives
        // (0,1), a point below the centre on screen, so the turn is clockwise.
        double radian = Math.toRadians(angle);
        double cos = Math.cos(radian);
        double sin = Math.sin(radian);
        float dx = point.x - center.x;
        float dy = point.y - center.y;
        return new Point((float) (center.x + dx * cos - dy * sin), (float) (center.y + dx * sin + dy * cos));
    }

    public static float getDistance(Point a, Point b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        // Computed in float, so very large coordinates lose precision before the square root.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
