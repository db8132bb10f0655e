/*
 * A LinearLayout that holds up to mMaxCount equally sized children spaced evenly along its
 * orientation. The item width comes from attributes or, when absent, from the display width, split
 * across mMaxCount when horizontal and taken whole when vertical. The height can follow an aspect
 * ratio. Two flags remember which sizes were derived so that setMaxCount can recompute them.
 * addViewWithParams sizes each child, gives it half the spacing on each inner side and refuses
 * children past the maximum.
 */
package com.brasara.emoji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;

public class SpacingLinearLayout extends LinearLayout {

    private static final String tag = "SpacingLinearLayout";

    private static final int DEFAULT_MAX_COUNT = 2;
    private int mMaxCount;
    private int mItemWidth;
    private int mItemHeight;
    private int mSpacing;

    /**
     * True when the width or height was computed rather than read from attributes; setMaxCount
     * recomputes only flagged values.
     */
    private boolean mWidthWithRatio;
    private boolean mHeightWithRatio;

    protected float mItemAspectRatio;

    public SpacingLinearLayout(Context context) {
        super(context);
    }

    public SpacingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        analyzeAttr(attrs);
    }

    public SpacingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analyzeAttr(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpacingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        analyzeAttr(attrs);
    }

    /**
     * getOrientation is already set by the LinearLayout constructor at this point. Example:
     * horizontal orientation, a display of 1080 px, dip2px of 26 giving 78, spacing 12 and max
     * count 2 give a width of (1080 - 78 - 12) / 2 = 495, and ratio 1 gives a height of 495.
     */
    private void analyzeAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpacingLayout);
        mMaxCount = typedArray.getInt(6, DEFAULT_MAX_COUNT);
        mItemWidth = typedArray.getDimensionPixelSize(4, 0);
        mItemHeight = typedArray.getDimensionPixelSize(5, 0);
        mSpacing = typedArray.getDimensionPixelSize(2, 0);

        mItemAspectRatio = typedArray.getFloat(3, 1);

        if (mItemWidth == 0) {
            mWidthWithRatio = true;
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                mItemWidth = (DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 26) - mSpacing * (mMaxCount - 1)) / mMaxCount;
            } else {
                mItemWidth = DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 26);
            }
        }

        if (mItemHeight == 0 && (mItemWidth != 0 && mItemAspectRatio != 0)) {
            mItemHeight = (int) (mItemWidth / mItemAspectRatio);
            mHeightWithRatio = true;
        }
    }

    public float getItemAspectRatio() {
        return mItemAspectRatio;
    }

    /**
     * Only stores the value; the height changes at the next setMaxCount, and only if it was
     * derived.
     */
    public void setItemAspectRatio(float item_aspect_ratio) {
        this.mItemAspectRatio = item_aspect_ratio;
    }

    /**
     * Zero is ignored. An explicit height leaves mHeightWithRatio set, so a later setMaxCount can
     * overwrite it.
     */
    public void setItemHeight(int item_height) {
        if (item_height != 0) {
            this.mItemHeight = item_height;
        }
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public void setmItemWidth(int item_width) {
        if (item_width != 0) {
            this.mItemWidth = item_width;
        }
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * max_count must be positive when the width is derived horizontally, since it divides the
     * display width. With 3 instead of 2 and the numbers above, the width becomes (1080 - 78 - 24)
     * / 3 = 326.
     */
    public void setMaxCount(int max_count) {
        this.mMaxCount = max_count;
        if (mWidthWithRatio) {
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                mItemWidth = (DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 26) - mSpacing * (mMaxCount - 1)) / mMaxCount;
            } else {
                mItemWidth = DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 26);
            }
        }

        if (mHeightWithRatio) {
            if (mItemWidth != 0 && mItemAspectRatio != 0) {
                mItemHeight = (int) (mItemWidth / mItemAspectRatio);
            }
        }
    }

    public int getSpacing() {
        return mSpacing;
    }

    public void setSpacing(int spacing) {
        this.mSpacing = spacing;
    }

    /**
     * Size and margins are fixed when a child is added, and later setters do not touch existing
     * children. Horizontally, with spacing 12 and max count 3, index 0 gets right 6, index 1 gets
     * left and right 6, and index 2 gets left 6; vertical layouts use top and bottom the same way.
     */
    protected void setItemParams(View view, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        int top = 0, bottom = 0, left = 0, right = 0;

        if (getOrientation() == LinearLayout.HORIZONTAL) {
            if (isFirst(index) && isLast(index)) {

            } else if (isFirst(index)) {
                right = mSpacing / 2;
            } else if (isLast(index)) {
                left = mSpacing / 2;
            } else {
                right = mSpacing / 2;
                left = right;
            }
        } else {
            if (isFirst(index) && isLast(index)) {

            } else if (isFirst(index)) {
                bottom = mSpacing / 2;
            } else if (isLast(index)) {
                top = mSpacing / 2;
            } else {
                top = mSpacing / 2;
                bottom = top;
            }
        }

        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);

    }

    private boolean isFirst(int index) {
        return index == 0;
    }

    /**
     * Last is judged against mMaxCount, not the child count, so when fewer children are added the
     * final one keeps a trailing half spacing.
     */
    private boolean isLast(int index) {
        return index + 1 == mMaxCount;
    }

    public void addViewWithParams(View child) {
        int index = getChildCount();
        // A child at index mMaxCount is only logged and not added.
        if (index == mMaxCount) {
            LogUtil.w(tag, "can not add view index > max count ");
        } else {
            setItemParams(child, index);
            super.addView(child);
        }
    }


}
