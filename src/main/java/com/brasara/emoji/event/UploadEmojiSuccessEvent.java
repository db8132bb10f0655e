/*
 * Pairs a bag id string with an EmojiBean; both are fixed by the constructor and read through
 * getBagId and getEmojiBeen.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.EmojiBean;

//emoji上传成功事件
public class UploadEmojiSuccessEvent {
    private String bagId;
    private EmojiBean emojiBeen;

    public UploadEmojiSuccessEvent(String bagId, EmojiBean emojiBeen) {
        this.bagId = bagId;
        this.emojiBeen = emojiBeen;
    }

    public String getBagId() {
        return bagId;
    }

    public EmojiBean getEmojiBeen() {
        return emojiBeen;
    }
}
