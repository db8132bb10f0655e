/*
 * Draws a round color swatch: a filled circle in the chosen color with a ring around it that marks
 * the selected state. setColor changes the fill and setClicked switches the ring between white and
 * transparent, and each calls invalidate so onDraw repaints.
 */
package com.brasara.emoji.ugc.gif.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StickerColorView extends View {
    private Paint circlePaint;
    private Paint strokePaint;


    public StickerColorView(Context context) {
        super(context);
        initView();
    }

    public StickerColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this. The fill starts as the framework's light holo blue and the
     * ring starts white, so the ring shows until setClicked(false) is called.
     */
    private void initView() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(android.R.color.holo_blue_light));
        circlePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(getResources().getColor(android.R.color.white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setClicked(boolean isClicked) {
        if (isClicked) {
            strokePaint.setColor(Color.WHITE);
        } else {
            strokePaint.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both circles are centered at half the measured width on both axes, which assumes a
        // square view. For a width of 100, the fill has radius 40 and the ring is drawn at radius
        // 44. With a 5 px stroke, the ring spans 41.5 to 46.5, which leaves a thin gap outside the
        // fill.
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredWidth() / 2,
                getMeasuredWidth() / 2 - 10,
                circlePaint);
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredWidth() / 2,
                getMeasuredWidth() / 2 - 6,
                strokePaint);
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

}
