/*
 * Relative layout bound to one ItemBean subtype: setItem stores the item and has the subclass
 * redraw through updateUi.
 */
package com.brasara.emoji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.brasara.emoji.bean.ItemBean;

public abstract class ItemRelativeLayoutView<T extends ItemBean> extends BaseRelativeLayoutView {

    protected T mItem;

    public ItemRelativeLayoutView(Context context) {
        super(context);
    }

    public ItemRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callable only on API 21 and later, where this View constructor exists.
     */
    @TargetApi(21)
    public ItemRelativeLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Unlike ItemLinearLayoutView, updateUi runs for a null item too, so subclasses must handle a
     * null mItem.
     */
    public void setItem(T item) {
        this.mItem = item;
        updateUi();
    }

    public T getmItem() {
        return mItem;
    }

    protected abstract void updateUi();
}
