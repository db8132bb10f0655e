/*
 * Linear layout bound to one ItemBean subtype: setItem stores the item and refreshes the view
 * through the subclass's updateUi.
 */
package com.brasara.emoji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.brasara.emoji.bean.ItemBean;

public abstract class ItemLinearLayoutView<T extends ItemBean> extends BaseLinearLayoutView{
    protected T mItem;

    public ItemLinearLayoutView(Context context) {
        super(context);
    }

    public ItemLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public ItemLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null item clears mItem without calling updateUi, so updateUi can rely on mItem being
     * non-null.
     */
    public void setItem(T item){
        this.mItem = item;
        if(this.mItem != null){
            updateUi();
        }
    }

    public T getmItem() {
        return mItem;
    }

    protected abstract void updateUi();
}
