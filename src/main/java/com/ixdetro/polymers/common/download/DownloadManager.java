/*
 * Downloads from a URL into a destination, reporting through a callback.
 */
package com.ixdetro.polymers.common.download;

public interface DownloadManager {

    void download(String apkUrl, String destDir, DownloadCallback callback);

}
