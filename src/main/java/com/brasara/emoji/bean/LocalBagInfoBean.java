/*
 * Plain holder of a bag id, an emoji count and a count still to download. It has no view binding
 * and no check that the download count stays within the emoji count.
 */
package com.brasara.emoji.bean;

public class LocalBagInfoBean extends BaseBean {

    private String bagId;
    private int emojiCount;
    /**
     * Both counts default to 0 until set.
     */
    private int shouldDownLoadCount;

    public String getBagId() {
        return bagId;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public int getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiCount(int emojiCount) {
        this.emojiCount = emojiCount;
    }

    public int getShouldDownLoadCount() {
        return shouldDownLoadCount;
    }

    public void setShouldDownLoadCount(int shouldDownLoadCount) {
        this.shouldDownLoadCount = shouldDownLoadCount;
    }


}
