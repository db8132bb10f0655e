/*
 * Keeps two rectangles in view coordinates: imageRect, where the bitmap is drawn scaled to fit and
 * centred, and cropRect, the edited box, which the touch clamps keep inside imageRect. fit
 * recomputes imageRect before every touch, draw and getCropRect call, and it refills cropRect with
 * the whole image whenever the box is empty, which setBitmap and a size change force. ACTION_DOWN
 * decides which sides follow the finger, and later events apply the finger's delta under clamps.
 */
package com.brasara.emoji.ugc.gif.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a frame fitted into the view with a crop box over it (the whole frame at first). Dragging
 * near a corner or an edge moves that side; dragging inside moves the box. getCropRect gives the box
 * in the frame's own pixels.
 */
public class CropFrameView extends View {

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Which sides follow the current drag; all false means the whole box is dragged.
     */
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropFrameView(Context context) {
        super(context);
    }

    public CropFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.setEmpty();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropRect.setEmpty();
    }

    private void fit() {
        // Before layout the width is 0 and the scale would be infinite, so nothing is computed.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap visible: a 400x200 bitmap in a 1000x1000 view
        // gets scale 2.5 and is drawn 1000x500, with 250px bands above and below.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Only an emptied box is reset, so the user's box survives later redraws and touches.
        if (cropRect.isEmpty()) {
            cropRect.set(imageRect);
        }
    }

    /** The crop box in the frame's pixels. */
    public Rect getCropRect() {
        fit();
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // The scale is uniform, so the width ratio also serves for height. In the example above,
        // 400/1000 = 0.4 maps view box (250,250)-(750,750) to bitmap pixels (100,0)-(300,200).
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
        // Rounding can push an edge a pixel past the bitmap, so the result is clipped to its
        // bounds.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fit();
        float x = event.getX();
        float y = event.getY();
        // The grab margin is 24dp, converted to pixels by the screen density.
        float touch = 24 * getResources().getDisplayMetrics().density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Left takes precedence over right, and top over bottom. A touch near a corner
                // sets one flag of each pair, so that corner follows the finger.
                moveLeft = Math.abs(x - cropRect.left) < touch;
                moveRight = !moveLeft && Math.abs(x - cropRect.right) < touch;
                moveTop = Math.abs(y - cropRect.top) < touch;
                moveBottom = !moveTop && Math.abs(y - cropRect.bottom) < touch;
                // Returning false for a touch outside the box and its margins lets the gesture go
                // elsewhere, and its later events do not arrive here.
                if (!moveLeft && !moveRight && !moveTop && !moveBottom && !cropRect.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // Each side stays at least twice the grab margin (48dp) from its opposite side.
                float min = touch * 2;
                if (!moveLeft && !moveRight && !moveTop && !moveBottom) {
                    // The delta is clamped so the box stops at the image edges: with 10px left
                    // before imageRect.left, a dx of -30 becomes -10.
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else {
                    if (moveLeft) {
                        // Each edge is clamped between the image border and the opposite edge
                        // minus the minimum size.
                        cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - min, cropRect.left + dx));
                    }
                    if (moveRight) {
                        cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + min, cropRect.right + dx));
                    }
                    if (moveTop) {
                        cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - min, cropRect.top + dy));
                    }
                    if (moveBottom) {
                        cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + min, cropRect.bottom + dy));
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four dark bands cover the image outside the box, drawn top, bottom, left and right so
        // that none of them overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
    }
}
