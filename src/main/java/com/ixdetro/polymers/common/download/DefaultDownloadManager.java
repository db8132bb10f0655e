/*
 * Implements DownloadManager with the shared HTTP helper, saving the file under the given path. It
 * forwards failure, completion and progress to the callback, which may be null.
 */
package com.ixdetro.polymers.common.download;

import com.zentabex.baseutils.http.CallBackUtil;
import com.zentabex.baseutils.http.UrlHttpUtil;

import java.io.File;

public class DefaultDownloadManager implements DownloadManager {

    @Override
    public void download(String url, String path, final DownloadCallback callback) {
        UrlHttpUtil.downloadFile(url, new CallBackUtil.CallBackFile(path) {
            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callback!=null){
                    callback.onError();
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback!=null){
                    callback.onCompleted();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                // The base handling runs first. The float is then truncated, so 42.9 is reported
                // as 42.
                super.onProgress(progress, total);
                if (callback!=null){
                    callback.onProgress((int) progress);
                }
            }
        });
    }


}
