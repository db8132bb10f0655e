/*
 * Callbacks DownloadService invokes on the main thread as a download starts, progresses, succeeds
 * or fails.
 */
package com.zentabex.baseutils.http;

public interface UpdateProgressListener {

    void start();

    void update(int progress);

    void success();

    void error();
}
