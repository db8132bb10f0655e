/*
 * Row model for one emoji, combining fields parsed from the server with flags held only on the
 * device for list state. getStaticLoadUrl picks the picture for grid cells, and isfavor lazily
 * consults FavoredManager. The row view is an EmojiItemView, which receives the bean in
 * updateView.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brasara.emoji.emoji.EmojiItemView;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.google.gson.annotations.SerializedName;

/**
 * One emoji (a server resource or a local picture); fields without annotations map to JSON keys
 * of the same name through Gson.
 */
public class EmojiBean extends ItemBean<EmojiBean> {

    protected String url;

    /**
     * Filled from the JSON key "small_url".
     */
    @SerializedName("small_url")
    protected String smallUrl;

    /**
     * Filled from the JSON key "big_url"; used for pictures of 4096 px and more.
     */
    @SerializedName("big_url")
    protected String bigUrl;

    /**
     * Filled from the JSON key "static_url": a still picture of the emoji.
     */
    @SerializedName("static_url")
    protected String staticUrl;

    /**
     * Pixel size as given by the source; 0 when the key is absent.
     */
    protected int width;

    protected int height;

    /**
     * File type such as "png" or "gif"; "gif-1" is a GIF of one frame.
     */
    protected String format;

    protected String desc;

    /**
     * Review state: 0 under review, 1 passed, 2 not passed.
     */
    protected int status;

    /**
     * Favourite flag as sent; reads go through isfavor(), which can switch it to true.
     */
    protected boolean isfavor;

    //本地属性
    private boolean isDownload;
    private boolean isShowDownload;
    private boolean isSelected;
    private boolean isLocalSelected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    /**
     * The still picture for list cells, or the emoji itself when there is none.
     */
    public String getStaticLoadUrl() {
        // TextUtils.isEmpty covers both null and "", so an emoji with no still picture shows its
        // own url in the cell.
        return TextUtils.isEmpty(staticUrl) ? url : staticUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Same rule as BagBean.isfavor(): once true it stays true; a false value is checked against
     * FavoredManager under the login uid joined with the id.
     */
    public boolean isfavor() {
        // The key is the uid and the id joined as strings, e.g. uid "12" and id "34" give "1234";
        // a null uid joins as "null". Only setIsfavor(false) turns the flag back, and the next
        // read then checks the manager again.
        if (!isfavor) {
            isfavor = FavoredManager.isFavored(UserLoginManager.getLoginUid() + id);
        }
        return isfavor;
    }

    public void setIsfavor(boolean isfavor) {
        this.isfavor = isfavor;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isShowDownload() {
        return isShowDownload;
    }

    public void setShowDownload(boolean showDownload) {
        isShowDownload = showDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLocalSelected() {
        return isLocalSelected;
    }

    public void setLocalSelected(boolean localSelected) {
        isLocalSelected = localSelected;
    }

    @Override
    public View createView(Context context) {
        return EmojiItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, EmojiBean emojiBean) {
        // Views of any other type are left untouched.
        if (view instanceof EmojiItemView) {
            ((EmojiItemView) view).setItem(emojiBean);
        }
    }
}
