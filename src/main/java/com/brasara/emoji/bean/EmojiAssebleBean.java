/*
 * Pairs one EmojiFaceBean with one EmojiOutlineBean plus a selection flag, and serves as a list
 * item bound to EmojiAssembleItemView through setItem. Either part stays null until its setter is
 * called.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.ugc.asseble.EmojiAssembleItemView;

public class EmojiAssebleBean extends ItemBean<EmojiAssebleBean> {

    private EmojiFaceBean emojiFaceBean;
    private EmojiOutlineBean emojiOutlineBean;
    /**
     * Starts false and changes only through setSelected. Nothing here keeps other items unselected
     * when this one is selected.
     */
    private boolean isSelected = false;


    public EmojiFaceBean getEmojiFaceBean() {
        return emojiFaceBean;
    }

    public void setEmojiFaceBean(EmojiFaceBean emojiFaceBean) {
        this.emojiFaceBean = emojiFaceBean;
    }

    public EmojiOutlineBean getEmojiOutlineBean() {
        return emojiOutlineBean;
    }

    public void setEmojiOutlineBean(EmojiOutlineBean emojiOutlineBean) {
        this.emojiOutlineBean = emojiOutlineBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public View createView(Context context) {
        return EmojiAssembleItemView.getInstance(context);
    }

    /**
     * Views of any other type are ignored.
     */
    @Override
    public void updateView(View view, int position, EmojiAssebleBean emojiAssebleBean) {
        if (view instanceof EmojiAssembleItemView) {
            ((EmojiAssembleItemView) view).setItem(emojiAssebleBean);
        }
    }

}
