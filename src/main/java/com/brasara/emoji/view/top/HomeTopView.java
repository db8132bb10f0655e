/*
 * A top bar with no bound views or behaviour of its own. getInstance inflates home_top_view and
 * casts the root, and the constructors pass their arguments to BaseRelativeLayoutView.
 */
package com.brasara.emoji.view.top;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseRelativeLayoutView;

public class HomeTopView extends BaseRelativeLayoutView {
    /**
     * Throws ClassCastException if the root of home_top_view is not a HomeTopView. The null parent
     * means no parent layout params are applied at inflation.
     */
    public static HomeTopView getInstance(LayoutInflater inflater) {
        return (HomeTopView) inflater.inflate(R.layout.home_top_view, null);
    }

    public static HomeTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public HomeTopView(Context context) {
        super(context);
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marked for API 21 because the four-argument View constructor chain exists only from that
     * level.
     */
    @TargetApi(21)
    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
