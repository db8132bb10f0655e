/*
 * A started service that downloads one file from a URL into a directory on an AsyncTask. It
 * reports start, throttled percent progress, and then success or error to a static
 * UpdateProgressListener, and optionally as local broadcasts with ACTION. Builder packs the
 * options into Intent extras and starts the service. onStartCommand reads them only for the first
 * start while the instance lives. After success or error the service stops itself, and a finished
 * .apk file is passed to AppUtil.installApk.
 */
package com.ixdetro.polymers.ads.impl.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetro.polymers.ads.utils.LogUtils;
import com.zentabex.baseutils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    private LocalBinder localBinder = new LocalBinder();
    /**
     * Set once and never reset in this class, so further start commands to a running instance are
     * ignored.
     */
    private boolean startDownload;
    /**
     * Static, so it is shared by every instance. Builder sets it before the service starts, and it
     * is not cleared here.
     */
    private static UpdateProgressListener updateProgressListener;
    /**
     * Minimum gap, in percent, between two progress reports.
     */
    private int updateProgress;
    private int lastProgressNumber;
    private boolean isSendBroadcast;
    private String storeDir;
    private static final String DURL = "downloadUrl";
    private static final String STORE_DIR = "storeDir";
    private static final String UPDATE_PROGRESS = "updateProgress";
    private static final String IS_SEND_BROADCAST = "isSendBroadcast";
    private static final String STORE_FILE_NAME = "storeFileName";
    private DownloadTask downloadTask;
    public static final String ACTION = "me.download.DOWNLOAD_APP";
    public static final String STATUS = "status";
    public static final String PROGRESS = "progress";
    public static final int UPDATE_PROGRESS_STATUS = 0;
    public static final int UPDATE_ERROR_STATUS = -1;
    public static final int UPDATE_SUCCESS_STATUS = 1;
    private LocalBroadcastManager localBroadcastManager;
    private Intent localIntent;
    public static final int UPDATE_NUMBER_SIZE = 1;

    public DownloadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. In that case no download
        // begins.
        if (!startDownload && intent != null) {
            startDownload = true;
            String downloadUrl = intent.getStringExtra(DURL);
            storeDir = intent.getStringExtra(STORE_DIR);
            String fileName = intent.getStringExtra(STORE_FILE_NAME);
            // Falls back to 1 when the extra is absent.
            updateProgress = intent.getIntExtra(UPDATE_PROGRESS, UPDATE_NUMBER_SIZE);
            isSendBroadcast = intent.getBooleanExtra(IS_SEND_BROADCAST, false);
            LogUtils.i("downloadUrl: " + downloadUrl);
            LogUtils.i("storeDir: " + storeDir);
            LogUtils.i("updateProgress: " + updateProgress);
            LogUtils.i("isSendBroadcast: " + isSendBroadcast);
            // Must come before the task starts, because onPreExecute calls start, which sends a
            // broadcast through the objects built here.
            buildBroadcast();
            downloadTask = new DownloadTask(this);
            // Arguments are passed in the order doInBackground reads them: URL, directory, file
            // name.
            downloadTask.execute(downloadUrl, storeDir, fileName);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    public class LocalBinder extends Binder {

    }

    /**
     * Returning true means a later bind to this instance gets onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither
            // success nor error is reported.
            downloadTask.cancel(true);
        }
        // With localIntent null, sendLocalBroadcast sends nothing more.
        localIntent = null;
        super.onDestroy();
    }

    private void buildBroadcast() {
        if (isSendBroadcast) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localIntent = new Intent(ACTION);
        }

    }

    private void sendLocalBroadcast(int status, int progress) {
        if (isSendBroadcast && localIntent != null) {
            localIntent.putExtra(STATUS, status);
            localIntent.putExtra(PROGRESS, progress);
            localBroadcastManager.sendBroadcast(localIntent);
        }
    }

    private void start() {
        if (updateProgressListener != null) {
            updateProgressListener.start();
        }
        // The start event is broadcast with progress 1.
        sendLocalBroadcast(UPDATE_PROGRESS_STATUS, UPDATE_NUMBER_SIZE);
    }

    private void update(int p) {
        // Strictly greater than the gap. With a gap of 1 starting from 0, p=1 is skipped, p=2 is
        // reported, p=3 is skipped and p=4 is reported. Because of this, 100 may never be sent as
        // progress, but success sends 100 anyway.
        if (p - lastProgressNumber > updateProgress) {
            lastProgressNumber = p;
            if (updateProgressListener != null) {
                updateProgressListener.update(p);
            }
            sendLocalBroadcast(UPDATE_PROGRESS_STATUS, p);
        }
    }

    private void success(String s) {
        if (updateProgressListener != null) {
            updateProgressListener.success();
        }
        LogUtils.e("下载完成:" + s);
        sendLocalBroadcast(UPDATE_SUCCESS_STATUS, 100);
        // Only paths ending in ".apk" are installed, including a file reused from the cache.
        if (s.endsWith(".apk")) {
            AppUtil.installApk(getApplicationContext(), new File(s));
        }
        stopSelf();
    }

    private void error() {
        if (updateProgressListener != null) {
            updateProgressListener.error();
        }
        sendLocalBroadcast(UPDATE_ERROR_STATUS, -1);
        stopSelf();
    }

    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * A weak reference, so the task does not keep a destroyed service alive. Every callback is
         * skipped once it is gone.
         */
        private WeakReference<DownloadService> updateServiceWeakReference;

        DownloadTask(DownloadService updateService) {
            updateServiceWeakReference = new WeakReference<>(updateService);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DownloadService downloadService = updateServiceWeakReference.get();
            if (downloadService != null) {
                downloadService.start();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String apkUrl = params[0];
            String fileDirPath = params[1];
            String apkName = params[2];
            File cacheApk = new File(fileDirPath, apkName);
            LogUtils.i("download url is " + apkUrl);
            LogUtils.i("download apk cache at " + cacheApk.getAbsolutePath());
            File cacheParent = cacheApk.getParentFile();
            if (!cacheParent.exists()) {
                cacheParent.mkdirs();
            }
            HttpURLConnection httpCon = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            String resultPath = null;

            try {
                long current = 0L;
                long totalSize;
                byte[] buffer;
                URL url = new URL(apkUrl);
                httpCon = (HttpURLConnection) url.openConnection();
                httpCon.setConnectTimeout(20000);
                httpCon.setReadTimeout(20000);
                LogUtils.i("download status code: " + httpCon.getResponseCode());
                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server sends no length.
                    totalSize = httpCon.getContentLength();
                    // A cached file of the same size is treated as already downloaded
                    if (cacheApk.exists()) {
                        if (totalSize == cacheApk.length()) {
                            resultPath = cacheApk.getAbsolutePath();
                            return resultPath;
                        } else {
                            // A cached file of a different size is deleted and downloaded again.
                            cacheApk.delete();
                        }
                    }
                    cacheApk.createNewFile();

                    inputStream = httpCon.getInputStream();
                    // false means any content is overwritten rather than appended.
                    fileOutput = new FileOutputStream(cacheApk, false);
                    buffer = new byte[1024 * 4];
                    int readLength;

                    while ((readLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, readLength);
                        current += readLength;
                        // The multiply happens in long before dividing. For example, 500000 bytes
                        // of 2000000 gives 50000000 / 2000000 = 25.
                        publishProgress((int) (current * 100 / totalSize));
                    }

                    // The finally block still closes the connection and both streams after this
                    // return.
                    return cacheApk.getAbsolutePath();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpCon != null) {
                    httpCon.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Still null after a non-200 response or an exception, which makes onPostExecute
            // report an error.
            return resultPath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            LogUtils.i("current progress is " + values[0]);
            DownloadService downloadService = updateServiceWeakReference.get();
            if (downloadService != null) {
                downloadService.update(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DownloadService downloadService = updateServiceWeakReference.get();
            if (downloadService != null) {
                // A null path is the only signal of failure.
                if (s != null) {
                    downloadService.success(s);
                } else {
                    downloadService.error();
                }
            }
        }
    }

    public static class Builder {

        private String downloadUrl;
        /**
         * Same default as UPDATE_NUMBER_SIZE.
         */
        private int updateProgress = 1;
        private String storeDir;
        private boolean isSendBroadcast;
        private String fileName;


        private Builder(String url) {
            this.downloadUrl = url;
        }

        public static Builder create(String url) {
            // Fails at once on a null URL instead of inside the service.
            if (url == null) {
                throw new NullPointerException("downloadUrl == null");
            }
            return new Builder(url);
        }

        public Builder setUpdateProgress(int progressNum) {
            // Any value below 1 is rejected.
            if (progressNum < 1)
                throw new IllegalArgumentException("updateProgress < 1");
            this.updateProgress = progressNum;
            return this;
        }

        public Builder setStoreFileName(String s) {
            this.fileName = s;
            return this;
        }

        public Builder setStoreDir(String path) {
            this.storeDir = path;
            return this;
        }

        public Builder setIsSendBroadcast(boolean send) {
            this.isSendBroadcast = send;
            return this;
        }

        /**
         * Writes the service's static field, so it affects every download, not just the one this
         * builder starts.
         */
        public Builder setUpdateProgressListener(UpdateProgressListener progressListener) {
            updateProgressListener = progressListener;
            return this;
        }

        /**
         * storeDir and fileName are passed on as they are, including null.
         */
        public void build(Context context) {
            if (context == null) {
                throw new NullPointerException("context == null");
            }
            Intent intent = new Intent();
            intent.setClass(context, DownloadService.class);
            intent.putExtra(DURL, downloadUrl);
            intent.putExtra(STORE_DIR, storeDir);
            intent.putExtra(STORE_FILE_NAME, fileName);
            intent.putExtra(UPDATE_PROGRESS, updateProgress);
            intent.putExtra(IS_SEND_BROADCAST, isSendBroadcast);
            // If an instance is already downloading, this start is ignored by onStartCommand.
            context.startService(intent);
        }
    }
}
