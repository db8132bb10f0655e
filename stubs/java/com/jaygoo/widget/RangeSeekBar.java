// Stand-in for RangeSeekBar (com.jaygoo.widget, not served): a bar with a left and a right thumb over
// the range min..max (0..100 until setRange). Values are min + percent * (max - min); setValue and drags
// report onRangeChanged, drags also onStartTrackingTouch / onStopTrackingTouch with the thumb moved.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private final SeekBar leftSeekBar = new SeekBar(this, 0f);
    private final SeekBar rightSeekBar = new SeekBar(this, 1f);
    private OnRangeChangedListener listener;
    private SeekBar touching;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        super(context);
    }

    /**
     * Reads no XML attributes; the real widget takes its range, colours and thumbs from them.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float leftValue, float rightValue) {
        leftSeekBar.setCurPercent(toPercent(leftValue));
        rightSeekBar.setCurPercent(toPercent(Math.max(leftValue, rightValue)));
        if (listener != null) {
            listener.onRangeChanged(this, value(leftSeekBar), value(rightSeekBar), false);
        }
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    private float toPercent(float value) {
        return max == min ? 0f : (value - min) / (max - min);
    }

    private float value(SeekBar seekBar) {
        return min + seekBar.currPercent * (max - min);
    }

    private float thumbRadius() {
        return getHeight() / 6f;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(SeekBar seekBar) {
        return trackLeft() + seekBar.currPercent * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed 64dp height; the real widget measures itself from its thumb and indicator sizes.
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                touching = Math.abs(x - xOf(leftSeekBar)) <= Math.abs(x - xOf(rightSeekBar)) ? leftSeekBar : rightSeekBar;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touching == leftSeekBar);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    moveTo(x);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, touching == leftSeekBar);
                    }
                    touching = null;
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        if (touching == null) {
            return;
        }
        float width = trackRight() - trackLeft();
        float percent = width <= 0 ? 0 : (x - trackLeft()) / width;
        if (touching == leftSeekBar) {
            percent = Math.min(percent, rightSeekBar.currPercent);
        } else {
            percent = Math.max(percent, leftSeekBar.currPercent);
        }
        touching.setCurPercent(percent);
        if (listener != null) {
            listener.onRangeChanged(this, value(leftSeekBar), value(rightSeekBar), true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() * 3 / 4f;
        paint.setStrokeWidth(thumbRadius() / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        canvas.drawLine(xOf(leftSeekBar), cy, xOf(rightSeekBar), cy, paint);
        for (SeekBar seekBar : new SeekBar[]{leftSeekBar, rightSeekBar}) {
            float x = xOf(seekBar);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            if (seekBar.indicatorBitmap != null && seekBar.indicatorShowMode == SeekBar.INDICATOR_ALWAYS_SHOW) {
                float side = getHeight() / 2f - thumbRadius();
                canvas.drawBitmap(seekBar.indicatorBitmap, null, new RectF(x - side / 2, 0, x + side / 2, side), null);
            }
        }
    }
}
