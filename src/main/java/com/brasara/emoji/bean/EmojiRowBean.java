/*
 * Wraps a list of EmojiBean as one list item whose view comes from EmojiRowItemView.getInstance
 * and receives this bean through setItem.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.emoji.EmojiRowItemView;

import java.util.List;

public class EmojiRowBean extends ItemBean<EmojiRowBean>{

    /**
     * Null until setEmojiBeens is called. The setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    private List<EmojiBean> emojiBeens;

    public List<EmojiBean> getEmojiBeens() {
        return emojiBeens;
    }

    public void setEmojiBeens(List<EmojiBean> emojiBeens) {
        this.emojiBeens = emojiBeens;
    }

    @Override
    public View createView(Context context) {
        return EmojiRowItemView.getInstance(context);
    }

    /**
     * Views of any other type are ignored.
     */
    @Override
    public void updateView(View view, int position, EmojiRowBean emojiRowBean) {
        if(view instanceof EmojiRowItemView){
            ((EmojiRowItemView) view).setItem(emojiRowBean);
        }
    }
}
