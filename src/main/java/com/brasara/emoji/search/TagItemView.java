/*
 * A tappable chip that shows a tag's name. Tapping it posts a SearchKeyEvent with that name on the
 * default RxBus, so search code subscribed there runs the query. The chip does not start the
 * search itself. The base class supplies mItem, calling initView once to find the views and
 * updateUi each time an item is bound.
 */
package com.brasara.emoji.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.event.SearchKeyEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.ItemLinearLayoutView;

/**
 * One tag chip; a tap asks for a search of the tag's name.
 */
public class TagItemView extends ItemLinearLayoutView<TagBean> {

    private TextView mNameTv;

    public static TagItemView getInstance(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root must be a TagItemView for the cast to
        // work. Its root layout_* attributes are not applied until the view is added to a parent
        // with its own params.
        return (TagItemView) inflater.inflate(R.layout.tag_item_view, null);
    }

    public static TagItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public TagItemView(Context context) {
        super(context);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        mNameTv = (TextView) findViewById(R.id.tag_name_tv);
        // The listener reads mItem when tapped, not when it is set up, so it always posts the name
        // of the item bound at that moment.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem != null) {
                    RxBus.getDefault().post(new SearchKeyEvent(mItem.getName()));
                }
            }
        });
    }

    @Override
    protected void updateUi() {
        // mItem is used here without a null check, so this must run only after an item is bound.
        mNameTv.setText(mItem.getName());
    }
}
