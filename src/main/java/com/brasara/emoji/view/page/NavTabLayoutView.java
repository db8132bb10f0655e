/*
 * A tab bar whose tabs live in a bound SpacingLinearLayout container rather than directly in this
 * layout. initTabView asks each TabFactory for a view, appends the views in list order and then
 * selects the default index. Selection is exclusive: setSelectedIndex clears every tab and marks
 * one, and makes its name fake bold when the bold flag is on. Click events come from
 * RxView.tabItemClick over the same container, and several methods use the container without a
 * null check, so binding must happen before they are called.
 */
package com.brasara.emoji.view.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseRelativeLayoutView;
import com.brasara.emoji.view.SpacingLinearLayout;
import com.elbevia.RxView;

import java.util.List;

import rx.Observable;

public class NavTabLayoutView extends BaseRelativeLayoutView {
    private final String tag = "NavBarLayoutView";

    @Bind(R.id.nav_content_ll)
    SpacingLinearLayout mNavTabContentView;
    private boolean mBold = false;

    public NavTabLayoutView(Context context) {
        super(context);
    }

    public NavTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NavTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxTabCount(int maxCount) {
        mNavTabContentView.setMaxCount(maxCount);
    }

    /**
     * Existing children are not removed first, so a second call appends another full set of tabs.
     * A null or empty list only logs an error.
     */
    public void initTabView(List<? extends TabFactory> factories) {
        if (factories == null || factories.isEmpty()) {
            LogUtil.e(tag, "factories is null or empty");
            return;
        }
        for (TabFactory factory : factories) {
            View tabView = factory.createTab(getContext());
            addTabView(tabView);
        }
        setSelectedIndex(getDefaultIndex());
    }

    /**
     * Overridden so that positions count tabs inside the container rather than this layout's own
     * children. A view outside the container gives -1.
     */
    @Override
    public int indexOfChild(View view) {
        return mNavTabContentView.indexOfChild(view);
    }

    public void setSelectedIndex(int index) {
        // Only the upper bound is checked. With three tabs, index 3 logs an error and returns. A
        // negative index passes the check and leaves every tab unselected, because no i matches
        // it.
        if (index >= mNavTabContentView.getChildCount()) {
            LogUtil.e(tag, "index out of childCount");
            return;
        }
        for (int i = 0; i < mNavTabContentView.getChildCount(); i++) {
            View view = mNavTabContentView.getChildAt(i);
            view.setSelected(false);
            if (view instanceof NavTabItemView) {
                // When mBold is false, the bold state of a tab is not touched here.
                if (mBold) {
                    ((NavTabItemView) view).setNameTvBorder(false);
                }
            }
            if (index == i) {
                view.setSelected(true);
                if (view instanceof NavTabItemView) {
                    if (mBold) {
                        ((NavTabItemView) view).setNameTvBorder(true);
                    }
                }
            }
        }
    }

    /**
     * A width of 0 is ignored and keeps the container's current item width.
     */
    public void setItemWidth(int width) {
        if (mNavTabContentView == null || width == 0) {
            return;
        }
        mNavTabContentView.setmItemWidth(width);
    }

    public void setItemSpacing(int spacing) {
        if (mNavTabContentView != null) {
            mNavTabContentView.setSpacing(spacing);
        }
    }

    private void addTabView(View view) {
        mNavTabContentView.addViewWithParams(view);
    }

    /**
     * Takes effect on the next setSelectedIndex call; it does not restyle the tab that is already
     * selected.
     */
    public void setItemSelectedTextBold(boolean bold) {
        mBold = bold;
    }

    /**
     * Public and not final, so a subclass can override it to choose which tab initTabView selects
     * first.
     */
    public int getDefaultIndex() {
        return 0;
    }

    public Observable<Integer> getOnItemClick() {
        return RxView.tabItemClick(mNavTabContentView);
    }

}
