/*
 * Ties a tag to its list row: createView makes a new TagItemView, and updateView hands the tag to
 * it.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.search.TagItemView;

/**
 * A search tag; tapping its chip searches for the name.
 */
public class TagBean extends ItemBean<TagBean> {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public View createView(Context context) {
        return TagItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, TagBean tagBean) {
        // A view that is not a TagItemView is left untouched.
        if (view instanceof TagItemView) {
            ((TagItemView) view).setItem(tagBean);
        }
    }
}
