/*
 * Shows one category row: a name label above a flow layout filled with one TagItemView per tag
 * string. Instances come from inflating category_tag_item_view, whose views are bound into mNameTv
 * and mTagContentFl. When the base class calls updateUi for a non-null item, it sets the name and
 * rebuilds the tag views.
 */
package com.brasara.emoji.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.CategoryTagBean;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.view.ItemLinearLayoutView;

import org.apmem.tools.layouts.FlowLayout;

public class CategoryTagItemView extends ItemLinearLayoutView<CategoryTagBean> {

    @Bind(R.id.category_name_tv)
    TextView mNameTv;
    @Bind(R.id.tag_fl)
    FlowLayout mTagContentFl;
    public static CategoryTagItemView getInstance(LayoutInflater mLayoutInflater) {
        // The cast requires the root element of category_tag_item_view to be this class; with a
        // null parent, nothing is attached until a caller adds the view.
        return (CategoryTagItemView) mLayoutInflater.inflate(R.layout.category_tag_item_view, null);
    }

    public static CategoryTagItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public CategoryTagItemView(Context context) {
        super(context);
    }

    public CategoryTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryTagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateUi() {
        if (mItem != null) {
            mNameTv.setText(mItem.getName());
            addTagView();
        }
    }

    private void addTagView() {
        // Nothing is built when the item has no tags.
        if (mItem.getTag() == null || mItem.getTag().length == 0)
            return;
        // Clears earlier tag views so a row that is bound again shows only this item's tags, not
        // both sets.
        mTagContentFl.removeAllViews();
        for (int i = 0;i < mItem.getTag().length;i ++) {
            String tagname = mItem.getTag()[i];
            // Each tag string is wrapped in a fresh TagBean for TagItemView; e.g. tags {"a", "b"}
            // produce two child views, added in that order.
            TagBean tagBean = new TagBean();
            tagBean.setName(tagname);
            TagItemView tagItemView = TagItemView.getInstance(getContext());
            tagItemView.setItem(tagBean);
            mTagContentFl.addView(tagItemView);
        }
    }
}
