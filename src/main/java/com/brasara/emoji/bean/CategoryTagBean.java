/*
 * Row model for a tag category. Its name and array of tag strings come from JSON, and
 * CategoryTagItemView draws it.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.search.CategoryTagItemView;

/**
 * A tag category: its name and the tags under it.
 */
public class CategoryTagBean extends ItemBean<CategoryTagBean> {

    private String name;

    /**
     * Null when the JSON has no "tag" key, so callers must check before reading its length.
     */
    private String[] tag;

    public String getName() {
        return name;
    }

    public String[] getTag() {
        return tag;
    }

    @Override
    public View createView(Context context) {
        return CategoryTagItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, CategoryTagBean categoryTagBean) {
        if (view instanceof CategoryTagItemView) {
            ((CategoryTagItemView) view).setItem(categoryTagBean);
        }
    }
}
