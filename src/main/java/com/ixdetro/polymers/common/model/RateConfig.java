/*
 * Builds rate-prompt settings from the key/value map returned by ConfigMapLoader, falling back to
 * string resources for empty texts and to field defaults for missing numbers. The rated flag
 * persists in the private "rate_config" SharedPreferences, which is read at construction only when
 * the prompt is enabled and written through setRated. Trigger time is never loaded from the map;
 * callers set and read it themselves.
 */
package com.ixdetro.polymers.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdetro.polymers.common.R;
import com.ixdetro.polymers.common.data.ConfigMapLoader;

import java.util.Map;

public class RateConfig {

    private boolean enable;
    private String titleMessage;
    private String cancelMessage;
    private String confirmMessage;

    private boolean isRated;
    //评分最大次数
    private int limitTime = 3;
    //评分时间间隔
    private long spaceTime = 10000;
    //触发弹窗的时间
    private long triggerTime;

    public RateConfig(Context context) {

        Map<String, String> dataMap = ConfigMapLoader.getResponseMap(context);

        // Boolean.parseBoolean yields false for a missing key or for any text other than "true" in
        // any case, so the prompt is off unless the map enables it.
        enable = Boolean.parseBoolean((dataMap.get("enable_rate_android")));

        titleMessage = dataMap.get("rate_message_android");
        confirmMessage = dataMap.get("rate_confirm_text_android");
        cancelMessage = dataMap.get("rate_cancel_text_android");
        if (TextUtils.isEmpty(titleMessage))
            titleMessage = context.getString(R.string.sdk_dialog_rate_msg);
        if (TextUtils.isEmpty(confirmMessage))
            confirmMessage = context.getString(R.string.sdk_dialog_rate_ok);
        if (TextUtils.isEmpty(cancelMessage))
            cancelMessage = context.getString(R.string.sdk_dialog_rate_cancel);
        // A non-numeric limit makes Integer.parseInt throw NumberFormatException out of the
        // constructor; an absent or empty value keeps the default of 3.
        if (!TextUtils.isEmpty(dataMap.get("rate_limit_time_android")))
            limitTime = Integer.parseInt(dataMap.get("rate_limit_time_android"));

        // When disabled the stored flag is not read, so isRated stays false even if an earlier run
        // saved true.
        if (enable) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("rate_config", Context.MODE_PRIVATE);
            isRated = sharedPreferences.getBoolean("isRated", false);
        }

        // The map value is in seconds and is stored in milliseconds, so "30" becomes 30000; an
        // absent value keeps 10000.
        if (!TextUtils.isEmpty(dataMap.get("rate_space_time")))
            spaceTime = Integer.parseInt(dataMap.get("rate_space_time")) * 1000;

    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Writes asynchronously via apply but updates the in-memory flag at once, so isRated reflects
     * the change immediately.
     */
    public void setRated(Context context, boolean isRated) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isRated", isRated).apply();
        this.isRated = isRated;
    }

    public boolean isRated() {
        return isRated;
    }


    public void setSpaceTime(long spaceTime) {
        this.spaceTime = spaceTime;
    }

    public long getSpaceTime() {
        return spaceTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
