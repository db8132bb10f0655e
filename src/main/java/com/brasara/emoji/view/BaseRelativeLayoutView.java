/*
 * Gives RelativeLayout subclasses its constructors and one start-up point after XML inflation.
 * Their setup goes in the two empty hooks rather than in an onFinishInflate override.
 */
package com.brasara.emoji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * RelativeLayout whose subclasses are inflated from a layout: once inflated, the views are bound, then
 * initData() and initView() run, so subclasses can use bound fields and their field initialisers.
 */
public abstract class BaseRelativeLayoutView extends RelativeLayout {

    public BaseRelativeLayoutView(Context context) {
        super(context);
    }

    public BaseRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor is available only on API 21 and newer, which added this RelativeLayout
     * constructor.
     */
    @TargetApi(21)
    public BaseRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        initData();
        initView();
    }

    protected void initData() {
    }

    protected void initView() {
    }
}
