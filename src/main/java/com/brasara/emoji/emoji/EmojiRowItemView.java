/*
 * Renders one EmojiRowBean as a row of EmojiItemViews inside a spacing layout, and rebuilds the
 * children each time a row bean is bound.
 */
package com.brasara.emoji.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.brasara.emoji.view.SpacingLinearLayout;

public class EmojiRowItemView extends ItemLinearLayoutView<EmojiRowBean> {

    @Bind(R.id.emoji_row_ll)
    SpacingLinearLayout mBagLl;


    public EmojiRowItemView(Context context) {
        super(context);
    }

    public EmojiRowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiRowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiRowItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static EmojiRowItemView getInstance(LayoutInflater withInflater) {
        return (EmojiRowItemView) withInflater.inflate(R.layout.emoji_row_item_view, null);
    }

    public static EmojiRowItemView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    /**
     * Nothing is drawn while no row bean is bound.
     */
    @Override
    protected void updateUi() {
        if (mItem != null) {
            addBagViews();
        }
    }

    /**
     * Clears the old children first so that a reused row does not stack items, then inflates a new
     * EmojiItemView for each bean, up to four. A bean list of 6 shows the first 4, and a list of 2
     * shows 2. A null bean list leaves the existing children in place.
     */
    private void addBagViews() {
        if (mItem.getEmojiBeens() != null && mBagLl != null) {
            mBagLl.removeAllViews();
           for (int i = 0; i < 4 && i < mItem.getEmojiBeens().size(); i++ ) {
                final EmojiBean emojiBean = mItem.getEmojiBeens().get(i);
               EmojiItemView emojiItemView = EmojiItemView.getInstance(getContext());
               emojiItemView.setItem(emojiBean);
               mBagLl.addViewWithParams(emojiItemView);
           }
        }
    }
}
