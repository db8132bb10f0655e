// Stand-in for the StickerView library's StickerView (com.xiaopo.flying.sticker, not served): a
// FrameLayout that draws its stickers over its children. A tap on a sticker selects it, a double tap
// reports it for editing, a drag moves it; a tap beside the stickers is the view's own click. The GIF
// maker's additions: stickers shown per frame (updateSticksVisibleState), showIcons (a frame around the
// selected sticker) and onStickerConfirmed. save writes what the view shows to a PNG file.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;
    private boolean showIcons = false;
    private boolean locked = false;
    private OnStickerOperationListener onStickerOperationListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker == null) {
                    handlingSticker = null;
                    performClick();
                } else {
                    handlingSticker = sticker;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerClicked(sticker);
                    }
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Sticker sticker = findSticker(e.getX(), e.getY());
                if (sticker != null) {
                    handlingSticker = sticker;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDoubleTapped(sticker);
                    }
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    /** Adds the sticker in the middle, scaled to at most half of the view. */
    public StickerView addSticker(@NonNull Sticker sticker) {
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        float scale = Math.min((float) width / sticker.getWidth(), (float) height / sticker.getHeight()) / 2;
        sticker.getMatrix().reset();
        sticker.getMatrix().postTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
        if (scale > 0 && scale < 1) {
            sticker.getMatrix().postScale(scale, scale, width / 2f, height / 2f);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void showIcons(boolean show) {
        this.showIcons = show;
        invalidate();
    }

    /** Shows each sticker only when the frame index lies within its start and end frame. */
    public void updateSticksVisibleState(int frameIndex) {
        for (Sticker sticker : stickers) {
            sticker.setVisible(frameIndex >= sticker.getStartFrame() && frameIndex <= sticker.getEndFrame());
        }
        invalidate();
    }

    /** A locked view takes no touches and draws no selection frame. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Draws the view (children and visible stickers) into a bitmap and writes it to the file as PNG. */
    public void save(@NonNull File file) {
        // Draws the view as it stands, including the selection border when it is shown; the
        // library's save clears the selection before drawing and also adds the image to the system
        // gallery.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isVisible() && sticker.getMappedBound().contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * While unlocked this intercepts every touch, so the children never receive one; the library's
     * StickerView intercepts only a down that lands on a sticker or on one of its icons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked || super.onInterceptTouchEvent(ev);
    }

    /**
     * Only one-finger drags move a sticker here; the library also zooms and rotates with two
     * fingers and reports onStickerZoomFinished, which this stub never calls, nor onStickerDeleted
     * or onStickerFlipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                Sticker touched = findSticker(lastX, lastY);
                if (touched != null) {
                    handlingSticker = touched;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerTouchedDown(touched);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    handlingSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDragFinished(handlingSticker);
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.isVisible()) {
                sticker.draw(canvas);
            }
        }
        // Only a white border marks the selection here; the library draws its delete, zoom and
        // flip icons at the sticker's corners.
        if (showIcons && !locked && handlingSticker != null && handlingSticker.isVisible()) {
            canvas.drawRect(handlingSticker.getMappedBound(), borderPaint);
        }
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerConfirmed(@NonNull Sticker sticker);
    }
}
