/*
 * Holds one bag's data, read from JSON through Gson field names and @SerializedName keys, plus
 * flags kept only on the device, and acts as a list item that gets its view from
 * BagItemView.getInstance and fills it through setItem. Two getters consult managers as well as
 * the fields. isfavor() asks FavoredManager while its flag is false. isLocked() asks
 * BagUnlockManager while its flag is true. Both write the answer back, so after a change the flag
 * keeps its new value on later calls.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.bag.BagItemView;
import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.mannager.FavoredManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.google.gson.annotations.SerializedName;

public class BagBean extends ItemBean<BagBean> {

    protected String desc;

    protected String name;

    protected String cover;

    /**
     * Once this is true, isfavor() returns it without asking FavoredManager again.
     */
    protected boolean isfavor;

    protected UserBean user;

    protected UserBean[] favorer;

    protected boolean own;

    protected int count;

    private boolean isShowRight;

    @SerializedName("static_cover")
    protected String staticCover;

    protected boolean locked;

    @SerializedName("favor_count")
    protected int favorCount;

    //本地属性
    private boolean isDownload;
    private boolean isShowDownload;



    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }


    /**
     * When the flag is false, FavoredManager.isFavored is called with the key
     * UserLoginManager.getLoginUid() + id and its result is stored. A later favored check that
     * turns false is therefore never seen after a true result, unless setIsfavor(false) is called
     * first.
     */
    public boolean isfavor() {
        if (!isfavor) {
            isfavor = FavoredManager.isFavored(UserLoginManager.getLoginUid() + id);
        }
        return isfavor;
    }

    public UserBean[] getFavorer() {
        return favorer;
    }

    public void setFavorer(UserBean[] favorer) {
        this.favorer = favorer;
    }

    /**
     * Setting false does not pin the value, because the next isfavor() call queries FavoredManager
     * again.
     */
    public void setIsfavor(boolean isfavorer) {
        this.isfavor = isfavorer;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isShowRight() {
        return isShowRight;
    }

    public void setShowRight(boolean showRight) {
        isShowRight = showRight;
    }

    public String getStaticCover() {
        return staticCover;
    }

    public void setStaticCover(String staticCover) {
        this.staticCover = staticCover;
    }

    /**
     * Only a locked bag is re-checked. If BagUnlockManager.isUnlock(getId()) returns true, the
     * field becomes false and stays false. An unlocked bag never becomes locked here, only through
     * setLocked(true).
     */
    public boolean isLocked() {
        if (locked) {
            locked = !BagUnlockManager.isUnlock(getId());
        }
        return locked;
    }

    /**
     * Setting true makes the next isLocked() call consult BagUnlockManager again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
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

    @Override
    public View createView(Context context) {
        return BagItemView.getInstance(context);
    }

    /**
     * If the view is not a BagItemView, nothing is bound and no error is raised.
     */
    @Override
    public void updateView(View view, int position, BagBean homeBagBean) {
        if (view instanceof BagItemView) {
            ((BagItemView) view).setItem(homeBagBean);
        }
    }
}
