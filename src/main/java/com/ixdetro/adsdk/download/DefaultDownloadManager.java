/*
 * Starts an APK download through the built-in DownloadService and passes its progress to the
 * caller's OnDownloadListener. The builder receives the URL, target directory and file name, and
 * broadcasting is turned on. An adapter maps each service callback onto the listener before the
 * service is built with the application context.
 */
package com.ixdetro.adsdk.download;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.service.UpdateProgressListener;
import com.ixdetro.adsdk.update.OnDownloadListener;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.File;

/**
 * 默认使用内置下载器
 */

public class DefaultDownloadManager extends AbsDownloadManager {

    @Override
    public void download(@NonNull final String apkUrl, @NonNull final String fileDir, @NonNull final String apkName,
                         @NonNull final OnDownloadListener listener) {
        // Any exception thrown while building is only printed, so the listener then gets no start,
        // done or error call.
        try {
            DownloadService.Builder.create(apkUrl)
                    .setStoreDir(fileDir)
                    .setStoreFileName(apkName)
                    .setIsSendBroadcast(true)
                    .setUpdateProgressListener(new UpdateProgressListener() {
                        @Override
                        public void start() {
                            listener.start();
                        }

                        @Override
                        public void update(int percent) {
                            listener.downloading(percent);
                        }

                        @Override
                        public void success() {
                            // The finished file is reported as fileDir joined with apkName, the
                            // same pair handed to the builder.
                            listener.done(new File(fileDir,apkName));
                        }

                        @Override
                        public void error() {
                            // The service error carries no cause, so the listener receives an
                            // Exception with no message.
                            listener.error(new Exception());
                        }
                    })
                    .build(JUtils.getApp().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
