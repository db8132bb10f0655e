/*
 * A GridLayout whose children share one item size and are spaced evenly. The size comes from
 * attributes or, when no width is given, from the display width split over the columns, and the
 * height follows an aspect ratio. addViewWithParams takes each child's position from the child
 * count and puts half the spacing on every inner side. Neighbours therefore sit a full spacing
 * apart, and the outer edges get none.
 */
package com.brasara.emoji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.ixdetro.util.DeviceUtil;
import com.brasara.emoji.R;

public class SpacingGridLayout extends GridLayout {

    private static final String tag = "SpacingGridLayout";

    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private int mItemWidth;
    private int mItemHeight;

    protected float mItemAspectRatio;

    /**
     * Without attributes, all sizes and spacing stay 0 and the ratio stays 0, so children added
     * through addViewWithParams get zero width and height.
     */
    public SpacingGridLayout(Context context) {
        super(context);
    }

    public SpacingGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        analyzeAttr(attrs);
    }

    public SpacingGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analyzeAttr(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpacingGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        analyzeAttr(attrs);
    }

    /**
     * Runs after the GridLayout constructor, so getColumnCount already reflects the layout's
     * attributes. Example: a display of 1080 px, dip2px of 26 giving 78, horizontal spacing 12 and
     * 3 columns give a width of (1080 - 78 - 24) / 3 = 326. With ratio 1.5 and no height, the
     * height is (int) (326 / 1.5) = 217.
     */
    private void analyzeAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpacingLayout);
        mItemWidth = typedArray.getDimensionPixelSize(4, 0);
        mItemHeight = typedArray.getDimensionPixelSize(5, 0);
        mHorizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
        mVerticalSpacing = typedArray.getDimensionPixelSize(1, 0);

        mItemAspectRatio = typedArray.getFloat(3, 1);

        if (mItemWidth == 0) {
            mItemWidth = (DeviceUtil.getDisplayW(getContext()) - DeviceUtil.dip2px(getContext(), 26) - mHorizontalSpacing * (getColumnCount() - 1)) / getColumnCount();
        }

        if (mItemHeight == 0 && (mItemWidth != 0 && mItemAspectRatio != 0)) {
            mItemHeight = (int) (mItemWidth / mItemAspectRatio);
        }
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public int getmItemHeight() {
        return mItemHeight;
    }

    /**
     * 设置上下左右间距数据
     *
     * @param view
     * @param index
     */
    protected void setItemParams(View view, int index) {
        LayoutParams layoutParams = new LayoutParams();
        int top = 0, bottom = 0, left = 0, right = 0;
        // With 3 columns and spacing 12, index 0 gets right 6, index 1 gets left and right 6, and
        // index 2 gets left 6, giving gaps of 12.
        if (isFirstColumn(index)) {
            right = mHorizontalSpacing / 2;
            int[] margin = calculateTopBottomMargins(index);
            top = margin[0];
            bottom = margin[1];
        } else if (isLastColumn(index)) {
            left = mHorizontalSpacing / 2;
            int[] margin = calculateTopBottomMargins(index);
            top = margin[0];
            bottom = margin[1];
        } else {
            right = mHorizontalSpacing / 2;
            left = right;
            int[] margin = calculateTopBottomMargins(index);
            top = margin[0];
            bottom = margin[1];
        }

        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.height = mItemHeight;
        layoutParams.width = mItemWidth;
        view.setLayoutParams(layoutParams);
    }

    private boolean isFirstColumn(int index) {
        return index % getColumnCount() == 0;
    }

    private boolean isLastColumn(int index) {
        return (index + 1) % getColumnCount() == 0;
    }

    private boolean isFirstRow(int index) {
        return index / getColumnCount() == 0;
    }

    /**
     * The row is the index divided by the column count, compared with the last row of getRowCount.
     */
    private boolean isLastRow(int index) {
        int rows = getRowCount();
        return index / getColumnCount() == getRowCount() - 1;
    }

    /**
     * Element 0 holds the top margin and element 1 the bottom; a one-row grid gets no vertical
     * margins.
     */
    private int[] calculateTopBottomMargins(int index) {
        int[] result = new int[2];
        if (isFirstRow(index) && isLastRow(index)) {
            result[0] = result[1] = 0;
        } else if (isFirstRow(index)) {
            result[1] = mVerticalSpacing / 2;
        } else if (isLastRow(index)) {
            result[0] = mVerticalSpacing / 2;
        } else {
            result[0] = result[1] = mVerticalSpacing / 2;
        }
        return result;
    }

    /**
     * The position is the current child count, so children must be added in grid order through
     * this method.
     */
    public void addViewWithParams(View child) {
        int index = getChildCount();
        setItemParams(child, index);
        super.addView(child);
    }

}
