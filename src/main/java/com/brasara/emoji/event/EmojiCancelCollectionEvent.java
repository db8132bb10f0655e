/*
 * Pairs an EmojiBean with a list of OwnBagBean entries. The list reference is stored as passed, so
 * changes made to that list elsewhere show through getBagBeens; neither argument is checked for
 * null.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.OwnBagBean;

import java.util.List;

public class EmojiCancelCollectionEvent {
    private List<OwnBagBean> bagBeens;
    private EmojiBean emojiBean;

    public EmojiCancelCollectionEvent(List<OwnBagBean> bagBeens, EmojiBean emojiBean) {
        this.bagBeens = bagBeens;
        this.emojiBean = emojiBean;
    }

    public List<OwnBagBean> getBagBeens() {
        return bagBeens;
    }

    public EmojiBean getEmojiBean() {
        return emojiBean;
    }
}
