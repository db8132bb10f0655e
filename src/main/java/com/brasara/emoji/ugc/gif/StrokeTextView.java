/*
 * An AppCompat edit field that draws its text twice: first an outline in a stroke paint, then the
 * normal fill on top.
 */
package com.brasara.emoji.ugc.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * The sticker text being written: an edit field whose text is drawn with an outline of mStrokeColor,
 * mStrokeWidth px wide, under the filled text. A colour of 0 draws no outline.
 */
public class StrokeTextView extends AppCompatEditText {

    private int mStrokeColor = 0;
    private int mStrokeWidth = 0;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getmStrokeColor() {
        return mStrokeColor;
    }

    /**
     * Both setters invalidate, so a change is redrawn on the next frame.
     */
    public void setmStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
        invalidate();
    }

    public int getmStrokeWidth() {
        return mStrokeWidth;
    }

    public void setmStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // No outline is drawn unless a layout exists, the width is above 0 and the colour is not
        // 0. Otherwise only the normal text draws.
        if (layout != null && mStrokeWidth > 0 && mStrokeColor != 0) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            canvas.save();
            // The layout draws from the origin, so the canvas is moved by the total padding,
            // compound drawables included, to line the outline up with the fill that super.onDraw
            // draws.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with super.onDraw, so its style and stroke width are reset
            // before the fill pass. Without this the text would also be drawn as an outline.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
