// Stand-in for the StickerView library's Sticker (com.xiaopo.flying.sticker, not served): something
// drawn over the StickerView through its own matrix, shown only on the frames from its start to its end
// frame (the GIF maker's addition to the library).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean visible = true;
    private int startFrame = 0;
    private int endFrame = Integer.MAX_VALUE;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    /** The frames (first and last, both shown) the sticker is drawn on. */
    public void setDuration(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The sticker's box in the view's coordinates. */
    RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }
}
