// Stand-in for one thumb of RangeSeekBar (com.jaygoo.widget, not served): its place as a fraction of
// the bar (0..1) and the picture shown above it.
package com.jaygoo.widget;

import android.graphics.Bitmap;

public class SeekBar {
    /** Show mode that keeps the indicator above the thumb at all times. */
    public static final int INDICATOR_ALWAYS_SHOW = 3;

    private final RangeSeekBar rangeSeekBar;
    float currPercent;
    Bitmap indicatorBitmap;
    int indicatorShowMode;

    SeekBar(RangeSeekBar rangeSeekBar, float currPercent) {
        this.rangeSeekBar = rangeSeekBar;
        this.currPercent = currPercent;
    }

    public void setIndicatorBitmap(Bitmap bitmap) {
        this.indicatorBitmap = bitmap;
        rangeSeekBar.invalidate();
    }

    public void setCurPercent(float percent) {
        this.currPercent = Math.max(0f, Math.min(1f, percent));
        rangeSeekBar.invalidate();
    }

    public float getCurrPercent() {
        return currPercent;
    }

    public void setIndicatorShowMode(int mode) {
        this.indicatorShowMode = mode;
        rangeSeekBar.invalidate();
    }
}
