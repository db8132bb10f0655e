/*
 * Receives progress, failure and completion events from a download.
 */
package com.ixdetro.polymers.common.download;

public interface DownloadCallback {

    void onProgress(int progress);

    void onError();

    void onCompleted();

}
