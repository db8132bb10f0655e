/*
 * Uploads a local file to Qiniu storage under the key and token given by the caller, and reports
 * completion through the handler. Every upload goes through one UploadManager that is built lazily
 * and shared by all calls. When HttpConfig.SERVER is set, that manager is pinned to its host and
 * port, and uses HTTPS only if the URL's scheme is https.
 */
package com.brasara.emoji.qiniu;

import com.brasara.emoji.util.http.HttpConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import okhttp3.HttpUrl;

/**
 * Uploads files to Qiniu storage with the token and key the app's server handed out.
 */
public class QiniuUtil {

    private static UploadManager sUploadManager;

    public static void uploadFileTo7niu(String token, String key, String path, UpCompletionHandler handler) {
        getUploadManager().put(path, key, token, handler, null);
    }

    /**
     * Synchronized so that two first uploads cannot each build a manager. HttpConfig.SERVER is
     * read only on this first call, so later changes to it are ignored.
     */
    private static synchronized UploadManager getUploadManager() {
        if (sUploadManager == null) {
            if (HttpConfig.SERVER == null) {
                // the SDK looks up the upload host for the token's bucket itself
                sUploadManager = new UploadManager();
            } else {
                HttpUrl server = HttpUrl.parse(HttpConfig.SERVER);
                Configuration config = new Configuration.Builder()
                        .useHttps(server.isHttps())
                        .zone(new FixedZone(new String[]{server.host() + ":" + server.port()}))
                        .build();
                sUploadManager = new UploadManager(config);
            }
        }
        return sUploadManager;
    }
}
