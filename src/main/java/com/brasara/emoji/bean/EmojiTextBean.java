/*
 * Caption row model. content arrives from JSON, selected marks a caption in a list, and
 * EmojiTextItemView draws the row from the bean passed in updateView.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.ugc.text.EmojiTextItemView;

/**
 * A caption for the DIY maker; selected is local list state.
 */
public class EmojiTextBean extends ItemBean<EmojiTextBean> {

    private String content;

    /**
     * Set per bean; setting it on one caption does not clear the flag on others.
     */
    private boolean selected;

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public View createView(Context context) {
        return EmojiTextItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, EmojiTextBean emojiTextBean) {
        if (view instanceof EmojiTextItemView) {
            ((EmojiTextItemView) view).setItem(emojiTextBean);
        }
    }
}
