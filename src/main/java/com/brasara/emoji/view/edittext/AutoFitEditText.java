/*
 * Recomputes the text size whenever the text, the view size, the max height, the minimum or the
 * base size changes. adjustTextSize measures the space inside the padding, then looks up or
 * computes a size for that text and space. fitSize binary-searches between the minimum and the
 * base size, and fits() lays the text out with StaticLayout at each trial size.
 */
package com.brasara.emoji.view.edittext;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * EditText whose text shrinks, down to a minimum size, until it fits inside its box; it grows back
 * to the size it was given when the text gets shorter.
 */
public class AutoFitEditText extends EditText {

    /**
     * Holds the size the view started with or was last given from outside; a fitted size never
     * exceeds it.
     */
    private float mMaxTextSize;

    private float mMinTextSize;

    private boolean mEnableSizeCache = true;

    /**
     * Fitted sizes are keyed by text, width and height. The map is cleared whenever the minimum,
     * the base size or the max height changes, because those change the answer for the same key.
     */
    private final Map<String, Float> mSizeCache = new HashMap<>();

    /**
     * TextView's constructor can call setTextSize, setMaxHeight and onTextChanged before this
     * class's field initialisers run, while mSizeCache is still null; the flag keeps those calls
     * out until init has run.
     */
    private boolean mInitialized;

    public AutoFitEditText(Context context) {
        super(context);
        init();
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mInitialized = true;
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        mEnableSizeCache = enableSizeCache;
        mSizeCache.clear();
        adjustTextSize();
    }

    /**
     * @param minTextSize smallest size the text may shrink to, in px
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        mSizeCache.clear();
        adjustTextSize();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        if (mInitialized) {
            mSizeCache.clear();
            adjustTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    private void adjustTextSize() {
        if (!mInitialized) {
            return;
        }
        int availableW = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int boxH = getHeight();
        // A max height counts only when it is a real pixel limit, neither unset nor non-positive,
        // and smaller than the current height (or the view has no height yet). Example: height 300
        // and max height 200 give a 200 px box.
        if (getMaxHeight() > 0 && getMaxHeight() < Integer.MAX_VALUE && (boxH == 0 || getMaxHeight() < boxH)) {
            boxH = getMaxHeight();
        }
        int availableH = boxH - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the space is zero or less, so nothing changes until onSizeChanged calls
        // again.
        if (availableW <= 0 || availableH <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        String key = text + "|" + availableW + "|" + availableH;
        Float size = mEnableSizeCache ? mSizeCache.get(key) : null;
        if (size == null) {
            size = fitSize(text, availableW, availableH);
            if (mEnableSizeCache) {
                mSizeCache.put(key, size);
            }
        }
        // super.setTextSize bypasses this class's override, so mMaxTextSize keeps the base size
        // instead of taking the shrunk one.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private float fitSize(String text, int availableW, int availableH) {
        if (text.isEmpty() || fits(text, mMaxTextSize, availableW, availableH)) {
            return mMaxTextSize;
        }
        // If the minimum is above the base size, low equals high, the loop never runs and the base
        // size is returned.
        float low = Math.min(mMinTextSize, mMaxTextSize);
        float high = mMaxTextSize;
        // 二分查找能放下的最大字号
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(text, mid, availableW, availableH)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // low starts at the untested minimum, so text that fits at no size gets the minimum.
        // Example: base 40, minimum 12: the gap halves to 14, 7, 3.5, 1.75, 0.875, 0.4375 over six
        // trials, ending with low and high at most half a pixel apart.
        return low;
    }

    private boolean fits(String text, float size, int availableW, int availableH) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, availableW, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // A set max line count also limits the fit, even when the lines would fit by height.
        if (getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE && layout.getLineCount() > getMaxLines()) {
            return false;
        }
        return layout.getHeight() <= availableH;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mInitialized) {
            // A size set from outside becomes the new ceiling, and the text is fitted again under
            // it.
            mMaxTextSize = getTextSize();
            mSizeCache.clear();
            adjustTextSize();
        }
    }
}
