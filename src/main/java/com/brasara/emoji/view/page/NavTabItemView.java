/*
 * A single navigation tab made of a name label, a notice marker, a selection line and a background
 * view, each held in a field bound by id. getInstance inflates the nav_tab_item_view layout, and a
 * tab factory then styles the result once through the setters. The selected state that the tab bar
 * toggles reaches the children, so a color state list on the name can follow selection. The
 * setters that write to a field without checking it need binding to have run first.
 */
package com.brasara.emoji.view.page;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseLinearLayoutView;

public class NavTabItemView extends BaseLinearLayoutView {

    @Bind(R.id.tab_name)
    TextView mNameTv;
    @Bind(R.id.tab_notice_iv)
    View mNoticeView;
    @Bind(R.id.tab_selected_v)
    View mSelectedView;
    @Bind(R.id.tab_view)
    View mTabView;

    /**
     * Inflating with a null root leaves the view without parent layout params until it is added to
     * a container. The cast throws ClassCastException if the layout's root is not a
     * NavTabItemView.
     */
    public static NavTabItemView getInstance(LayoutInflater inflater) {
        return (NavTabItemView) inflater.inflate(R.layout.nav_tab_item_view, null);
    }

    public static NavTabItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public NavTabItemView(final Context context) {
        super(context);
    }

    public NavTabItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NavTabItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavTabItemView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSelectedBg(final int resId) {
        mSelectedView.setBackgroundResource(resId);
    }

    public void setTabName(final String name) {
        mNameTv.setText(name);
    }

    public void setTabName(final int resId) {
        mNameTv.setText(getContext().getString(resId));
    }

    /**
     * resId must name a color state list rather than a plain color, so the text can change color
     * when the tab's selected state changes.
     */
    public void setNameColor(final int resId) {
        mNameTv.setTextColor(getContext().getResources().getColorStateList(resId));
    }

    /**
     * code goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setNoticeVisibility(final int code) {
        mNoticeView.setVisibility(code);
    }

    /**
     * A width of 0 means unset and leaves the current width alone. The cast assumes the selection
     * line's parent is a RelativeLayout.
     */
    public void setTabLineWidth(final int width){
        if (mSelectedView == null || width == 0){
            return;
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mSelectedView.getLayoutParams();
        if (params != null) {
            params.width = width;
            mSelectedView.setLayoutParams(params);
        }
    }

    public void setTabLineHeight(final int height){
        if (mSelectedView == null || height == 0){
            return;
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mSelectedView.getLayoutParams();
        if (params != null) {
            params.height = height;
            mSelectedView.setLayoutParams(params);
        }
    }

    /**
     * Both sizes must be nonzero. For example, width 40 with height 0 changes nothing here, while
     * the separate width setter would still apply the 40.
     */
    public void setTabLineSize(final int width,final int height){
        if (mSelectedView == null || width == 0 || height == 0){
            return;
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mSelectedView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            mSelectedView.setLayoutParams(params);
        }
    }

    /**
     * Uses fake bold on the existing paint rather than swapping typefaces, so the font stays the
     * same. NavTabLayoutView turns it on only for the selected tab.
     */
    public void setNameTvBorder(boolean bordered){
        if (mNameTv != null) {
            TextPaint textPaint = mNameTv.getPaint();
            textPaint.setFakeBoldText(bordered);
        }
    }

    /**
     * A bgId of 0 removes the background, since setBackgroundResource treats 0 as no drawable.
     */
    public void setTabViewBg(int bgId){
        mTabView.setBackgroundResource(bgId);
    }
}
