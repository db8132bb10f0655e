// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): a horizontal seek bar from isb_min to
// isb_max (floats, 0 and 100 by default) starting at isb_progress; with isb_ticks_count > 1 the thumb
// snaps to that many ticks and reports the tick index as thumbPosition. Its attributes are declared in
// the app's res/values/gif.xml. Dragging reports onStartTrackingTouch, onSeeking, onStopTrackingTouch.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasara.emoji.R;

/**
 * Draws a plain light grey track with an amber filled part and a round thumb, with no indicator
 * bubble, which the library can show above the thumb; a touch sets the value straight from the
 * finger's x position.
 */
public class IndicatorSeekBar extends View {

    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private int ticksCount = 0;
    private OnSeekChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only these four attributes are read; the library's others, such as
            // isb_show_indicator or isb_thumb_color, may still be set in layouts but have no
            // effect in this stub.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
            min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, min);
            max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, max);
            progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
            ticksCount = a.getInt(R.styleable.IndicatorSeekBar_isb_ticks_count, 0);
            a.recycle();
        }
        progress = snap(Math.max(min, Math.min(max, progress)));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float snap(float value) {
        if (ticksCount < 2) {
            return value;
        }
        float step = (max - min) / (ticksCount - 1);
        return min + Math.round((value - min) / step) * step;
    }

    private int thumbPosition() {
        if (ticksCount < 2) {
            return 0;
        }
        return Math.round((progress - min) / ((max - min) / (ticksCount - 1)));
    }

    private float trackLeft() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void seekTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        float value = snap(min + fraction * (max - min));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = Math.round(progress);
            params.progressFloat = progress;
            params.fromUser = true;
            params.thumbPosition = thumbPosition();
            listener.onSeeking(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = max == min ? trackLeft() : trackLeft() + (progress - min) / (max - min) * (trackRight() - trackLeft());
        paint.setStrokeWidth(getHeight() / 8f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        canvas.drawLine(trackLeft(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, getHeight() / 3f, paint);
    }
}
