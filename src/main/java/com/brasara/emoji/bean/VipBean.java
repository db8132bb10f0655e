/*
 * Both values are only read. isVip reports the server's flag exactly as sent, so an end date in
 * the past does not by itself make it false.
 */
package com.brasara.emoji.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Membership state from the VIP server; kept inside the stored UserBean, so it is Serializable.
 * "is_vip" and "end_time" are the JSON keys for vip and endTime.
 */
public class VipBean implements Serializable {

    @SerializedName("is_vip")
    private boolean vip;

    /**
     * End date of the membership as the server formats it; stays set after it has run out.
     */
    @SerializedName("end_time")
    private String endTime;

    /**
     * False when the answer has no is_vip key, since the primitive keeps its default.
     */
    public boolean isVip() {
        return vip;
    }

    public String getEndTime() {
        return endTime;
    }
}
