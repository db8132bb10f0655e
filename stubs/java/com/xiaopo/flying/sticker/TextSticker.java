// Stand-in for the StickerView library's TextSticker (com.xiaopo.flying.sticker, not served): one line
// of text with colour, typeface, shadow and an outline (stroke width and colour, the GIF maker's
// addition), sized to its text by resizeText.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.BLACK;
    private int strokeColor = 0;
    private int strokeWidth = 0;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int width = 1;
    private int height = 1;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(32 * density);
        textPaint.setColor(textColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        return this;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        if (radius > 0) {
            textPaint.setShadowLayer(radius, dx, dy, color);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Sizes the sticker to its text, outline and shadow. */
    public TextSticker resizeText() {
        // The library's resizeText instead shrinks the text size until the text fits the sticker's
        // fixed drawable bounds; here the text size is left alone and the bounds grow to fit the
        // text.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setStrokeWidth(strokeWidth);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float pad = strokeWidth + shadowRadius;
        width = Math.max(1, (int) Math.ceil(textPaint.measureText(text) + 2 * pad));
        height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent + 2 * pad));
        return this;
    }

    /**
     * No background drawable and no line wrapping: the library draws its drawable and then the
     * text through a StaticLayout.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        float pad = strokeWidth + shadowRadius;
        float baseline = pad - textPaint.getFontMetrics().ascent;
        if (strokeWidth > 0 && strokeColor != 0) {
            strokePaint.setColor(strokeColor);
            canvas.drawText(text, pad, baseline, strokePaint);
        }
        canvas.drawText(text, pad, baseline, textPaint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
