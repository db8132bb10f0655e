/*
 * A plain holder filled field by field through its setters. It keeps the list it is given by
 * reference, so later changes to that list also show through getLocalImageBeens.
 */
package com.brasara.emoji.bean;

import java.util.List;

/**
 * One image folder on the device with the images found in it.
 */
public class LocalImageDirBean {

    private String name;

    private String dirPath;

    private String firstImagePath;

    private int imageCount;

    /**
     * The folder's images as LocalEmojiBean items, or null until setLocalImageBeens is called.
     */
    private List<LocalEmojiBean> localImageBeens;

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public List<LocalEmojiBean> getLocalImageBeens() {
        return localImageBeens;
    }

    public void setLocalImageBeens(List<LocalEmojiBean> localImageBeens) {
        this.localImageBeens = localImageBeens;
    }
}
