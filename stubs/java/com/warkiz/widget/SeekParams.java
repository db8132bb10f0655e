// Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget, not served): what onSeeking reports.
package com.warkiz.widget;

/**
 * Has no tickText field, unlike the library's.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** Index of the tick the thumb is on (tick mode), else 0. */
    public int thumbPosition;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
