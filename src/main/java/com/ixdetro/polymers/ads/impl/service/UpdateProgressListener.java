/*
 * Callbacks DownloadService makes on the main thread: start first, update with a throttled
 * percent, then success or error once.
 */
package com.ixdetro.polymers.ads.impl.service;

public interface UpdateProgressListener {
    void start();

    void update(int p);

    void success();

    void error();
}
