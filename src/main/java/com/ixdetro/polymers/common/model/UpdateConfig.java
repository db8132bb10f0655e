/*
 * Builds an app-update description from the string map that ConfigMapLoader.getResponseMap returns
 * for the given context, parsing version numbers, dialog style and the download flag once in the
 * constructor. The getters and setters then expose or override each value, and getFileSavePath
 * derives a local file path from the download URL.
 */
package com.ixdetro.polymers.common.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixdetro.polymers.common.data.ConfigMapLoader;

import java.util.Map;

public class UpdateConfig {

    private String titleMessage;
    /**
     * 强制更新版本，当前版本小于此版本时，更新框不可关闭
     */
    private int updateVersionMin;
    /**
     * 最新版本名称
     */
    private String updateVersionName;
    /**
     * 最新版本号
     */
    private int updateVersionCode;
    /**
     * 更新日志
     */
    private String releaseNote;
    /**
     * APK地址
     */
    private String downlandUrl;
    /**
     * APK大小
     */
    private String apkSize;
    /**
     * 弹窗显示样式
     */
    private int dialogStyle = 1;
    /**
     * 是否直接下载APK，否则跳转应用市场
     */
    private boolean needDownland;

    /**
     * Reads each field once from the map. Numeric keys are parsed only when non-empty, so a
     * missing or empty value leaves updateVersionMin and updateVersionCode at 0 and dialogStyle at
     * 1. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public UpdateConfig(Context context) {

        Map<String, String> dataMap = ConfigMapLoader.getResponseMap(context);

        // String fields are copied as they are, so keys absent from the map leave them null.
        titleMessage = dataMap.get("update_title_normal_android");
        if (!TextUtils.isEmpty(dataMap.get("update_version_min_android")))
            updateVersionMin = Integer.parseInt(dataMap.get("update_version_min_android"));
        updateVersionName = dataMap.get("update_version_name_android");
        if (!TextUtils.isEmpty(dataMap.get("update_version_code_android")))
            updateVersionCode = Integer.parseInt(dataMap.get("update_version_code_android"));
        releaseNote = dataMap.get("update_version_log_android");
        downlandUrl = dataMap.get("update_apk_file_url_android");
        apkSize = dataMap.get("update_apk_file_size_android");
        if (!TextUtils.isEmpty(dataMap.get("update_style_android")))
            dialogStyle = Integer.parseInt(dataMap.get("update_style_android"));

        // A missing or empty flag defaults to true. Any text other than "true" (case ignored)
        // parses to false, so "yes" or "1" gives false.
        if (!TextUtils.isEmpty(dataMap.get("update_download_android")))
            needDownland = Boolean.parseBoolean(dataMap.get("update_download_android"));
        else
            needDownland = true;
    }


    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public int getUpdateVersionMin() {
        return updateVersionMin;
    }

    public void setUpdateVersionMin(int updateVersionMin) {
        this.updateVersionMin = updateVersionMin;
    }

    public String getUpdateVersionName() {
        return updateVersionName;
    }

    public void setUpdateVersionName(String updateVersionName) {
        this.updateVersionName = updateVersionName;
    }

    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getDownlandUrl() {
        return downlandUrl;
    }


    /**
     * Appends the URL's last path segment to the download folder on external storage, so
     * ".../files/v2.apk" yields "<external>/download/v2.apk". A URL without a slash is used whole,
     * because lastIndexOf returns -1 and substring starts at 0. A null downlandUrl throws
     * NullPointerException.
     */
    public String getFileSavePath() {
        return Environment.getExternalStorageDirectory().getPath()
                + "/download/"
                + downlandUrl.substring(downlandUrl.lastIndexOf("/") + 1);
    }

    public void setDownlandUrl(String downlandUrl) {
        this.downlandUrl = downlandUrl;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public boolean isNeedDownland() {
        return needDownland;
    }

    public void setNeedDownland(boolean needDownland) {
        this.needDownland = needDownland;
    }
}
