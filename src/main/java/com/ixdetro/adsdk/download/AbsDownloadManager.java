package com.ixdetro.adsdk.download;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.update.OnDownloadListener;

/**
 * Contract for fetching an APK into a directory under a given file name; results are reported only
 * through the listener.
 */
public abstract class AbsDownloadManager {
    /**
     * 下载
     *
     * @param apkUrl 下载路径
     * @param fileDir 保存路径
     * @param apkName 文件名
     * @param listener 下载监听
     */
    public abstract void download(@NonNull String apkUrl, @NonNull String fileDir, @NonNull String apkName, @NonNull OnDownloadListener listener);
}
