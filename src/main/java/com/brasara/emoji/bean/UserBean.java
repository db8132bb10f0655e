/*
 * A server user record that also serves as a list item: createView makes a BagFavorerItemView, and
 * updateView passes the user to it so it can show the avatar. Only the membership can change after
 * the user is loaded; the other fields are only read.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.emoji.bag.BagFavorerItemView;

/**
 * A user as the server sends it; vip is filled afterwards from the VIP server. Stored with the
 * login, so every field must stay Serializable.
 */
public class UserBean extends ItemBean<UserBean> {

    private String nickname;

    private String avatar;

    private String gender;

    /**
     * The number shown to users as their ID.
     */
    private String number;

    private VipBean vip;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Replaces the stored membership. Passing null makes isVip false and getVipEnd null.
     */
    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    /**
     * False until a VIP answer saying so has been stored.
     */
    public boolean isVip() {
        return vip != null && vip.isVip();
    }

    /**
     * End date of the stored membership, or null when there is none.
     */
    public String getVipEnd() {
        return vip == null ? null : vip.getEndTime();
    }

    @Override
    public View createView(Context context) {
        return BagFavorerItemView.getInstance(context);
    }

    @Override
    public void updateView(View view, int position, UserBean userBean) {
        // A view of any other type is left untouched.
        if (view instanceof BagFavorerItemView) {
            ((BagFavorerItemView) view).setItem(userBean);
        }
    }
}
