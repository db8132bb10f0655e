/*
 * Downloads one file over HTTP into a given directory as a started service, reporting progress to
 * an optional static listener and, when asked, through local broadcasts. Builder packs the
 * settings into Intent extras, and onStartCommand reads them once and starts a DownloadTask. The
 * task works on a background thread and reports back on the main thread through start, then
 * update, then success or error. Each of these notifies the listener and the broadcast; success
 * and error also stop the service, and onDestroy cancels a task still running.
 */
package com.zentabex.baseutils.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Extra keys shared by Builder.build and onStartCommand; renaming one on only one side loses
     * that setting.
     */
    private static final String DURL = "downloadUrl";
    private static final String STORE_DIR = "storeDir";
    private static final String STORE_FILE_NAME = "storeFileName";
    private static final String UPDATE_PROGRESS = "updateProgress";
    private static final String IS_SEND_BROADCAST = "isSendBroadcast";

    /**
     * Action, extra keys and status values of the local broadcast: STATUS tells progress (0),
     * success (1) and error (-1) apart, and PROGRESS carries the percentage, which is 100 on
     * success and -1 on error.
     */
    public static final String ACTION = "me.download.DOWNLOAD_APP";
    public static final String PROGRESS = "progress";
    public static final String STATUS = "status";

    /**
     * Serves both as the default minimum progress step and as the progress value sent with the
     * start broadcast.
     */
    public static final int UPDATE_NUMBER_SIZE = 1;
    public static final int UPDATE_PROGRESS_STATUS = 0;
    public static final int UPDATE_ERROR_STATUS = -1;
    public static final int UPDATE_SUCCESS_STATUS = 1;

    /**
     * Static, so one listener serves every download and outlives any service instance; null means
     * listener calls are skipped.
     */
    private static UpdateProgressListener updateProgressListener;

    private String storeDir;
    private DownloadTask downloadTask;
    private Intent localIntent;
    private LocalBroadcastManager localBroadcastManager;
    private LocalBinder localBinder = new LocalBinder();
    private boolean isSendBroadcast;
    /**
     * Set by the first start that carries an intent, so further startService calls while the
     * service lives neither start a second download nor change its settings.
     */
    private boolean startDownload;
    /**
     * Minimum rise in percent between reported values; lastProgressNumber holds the last reported
     * value and starts at 0.
     */
    private int updateProgress;
    private int lastProgressNumber;

    public class LocalBinder extends Binder {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system may pass when it restarts the service, is ignored.
        if (!startDownload && intent != null) {
            startDownload = true;
            String url = intent.getStringExtra(DURL);
            storeDir = intent.getStringExtra(STORE_DIR);
            String storeFileName = intent.getStringExtra(STORE_FILE_NAME);
            updateProgress = intent.getIntExtra(UPDATE_PROGRESS, 1);
            isSendBroadcast = intent.getBooleanExtra(IS_SEND_BROADCAST, false);
            // Must run before the task starts, because execute calls onPreExecute, and through it
            // start, which broadcasts with the objects built here.
            buildBroadcast();
            downloadTask = new DownloadTask(this);
            // Argument order is url, directory, file name, matching params[0], params[1] and
            // params[2] in doInBackground.
            downloadTask.execute(url, storeDir, storeFileName);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask does not
            // call onPostExecute, so neither success nor error is reported.
            downloadTask.cancel(true);
        }
        // Clearing it turns sendLocalBroadcast into a no-op for any callback that still arrives.
        this.localIntent = null;
        super.onDestroy();
    }

    private void buildBroadcast() {
        // Both fields stay null unless broadcasts were requested; sendLocalBroadcast checks the
        // flag before using them.
        if (isSendBroadcast) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localIntent = new Intent(ACTION);
        }
    }

    private void sendLocalBroadcast(int status, int progress) {
        // One Intent is reused for every broadcast, with its extras overwritten each time.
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
        sendLocalBroadcast(UPDATE_PROGRESS_STATUS, UPDATE_NUMBER_SIZE);
    }

    private void update(int progress) {
        // Reports only when the rise since the last report exceeds the step: with step 1 and last
        // 0, progress 1 is skipped and 2 is reported, then 4; with step 10, 11 is the first value
        // reported.
        if (progress - lastProgressNumber > updateProgress) {
            lastProgressNumber = progress;
            if (updateProgressListener != null) {
                updateProgressListener.update(progress);
            }
            sendLocalBroadcast(UPDATE_PROGRESS_STATUS, progress);
        }
    }

    private void success(String absoluteFilePath) {
        if (updateProgressListener != null) {
            updateProgressListener.success();
        }
        // Sends 100 whatever update last reported, then stops the service.
        sendLocalBroadcast(UPDATE_SUCCESS_STATUS, 100);
        stopSelf();
    }

    private void error() {
        if (updateProgressListener != null) {
            updateProgressListener.error();
        }
        sendLocalBroadcast(UPDATE_ERROR_STATUS, -1);
        stopSelf();
    }

    /**
     * Static and holding the service only weakly, so a running task does not keep a destroyed
     * service from being collected; each callback does nothing once the reference is cleared.
     */
    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        private WeakReference<DownloadService> updateServiceWeakReference;

        DownloadTask(DownloadService service) {
            updateServiceWeakReference = new WeakReference<>(service);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DownloadService service;
            if ((service = updateServiceWeakReference.get()) != null) {
                service.start();
            }
        }

        /**
         * Returns the file's absolute path on success and null on a non-200 response or any
         * exception, which onPostExecute turns into error.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            String absoluteFilePath = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            String url = params[0];
            String downloadFilePath = params[1];
            String downloadFileName = params[2];

            // The parent comes from the combined path, so a file name containing subfolders also
            // has them created.
            File downloadFile = new File(downloadFilePath, downloadFileName);
            File parentFile = downloadFile.getParentFile();
            //判断是否存在
            if (parentFile != null && !parentFile.exists()) {
                //不存在就创建文件夹
                parentFile.mkdirs();
            }
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                // 20-second connect and read timeouts; exceeding either throws, which yields null.
                httpURLConnection.setConnectTimeout(20 * 1000);
                httpURLConnection.setReadTimeout(20 * 1000);
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    long length = httpURLConnection.getContentLength();
                    // An existing file whose size equals the reported length counts as already
                    // downloaded, and its path is returned without reading the body; any other
                    // existing file is deleted and fetched anew.
                    if (downloadFile.exists())
                        if (length == downloadFile.length()) {
                            absoluteFilePath = downloadFile.getAbsolutePath();
                            return absoluteFilePath;
                        } else {
                            downloadFile.delete();
                        }
                    downloadFile.createNewFile();
                    int len = 0;
                    inputStream = httpURLConnection.getInputStream();
                    long total = 0;
                    fileOutputStream = new FileOutputStream(downloadFile, false);
                    byte[] buffer = new byte[1024 * 4];
                    while ((len = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                        total += len;
                        // Percentage of bytes so far: 4096 of 8192 gives 50, computed in long
                        // before the cast.
                        publishProgress((int) (total * 100 / length));
                    }
                    absoluteFilePath = downloadFile.getAbsolutePath();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
            return absoluteFilePath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            DownloadService service;
            if ((service = updateServiceWeakReference.get()) != null) {
                service.update(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            DownloadService service;
            // Runs on the main thread with doInBackground's result; a null path means failure.
            if ((service = updateServiceWeakReference.get()) != null) {
                if (filePath != null) {
                    service.success(filePath);
                } else {
                    service.error();
                }
            }
        }
    }

    /**
     * Collects the settings and hands them to the service as Intent extras when build is called.
     */
    public static class Builder {
        private String downloadUrl, storeDir, fileName;
        private boolean isSendBroadcast;

        private int updateProgress = UPDATE_NUMBER_SIZE;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /**
         * The only way to get a Builder; a null URL is rejected here instead of failing later in
         * the task.
         */
        public static Builder create(String downloadUrl) {
            if (downloadUrl == null) {
                throw new NullPointerException("downloadUrl == null");
            }
            return new Builder(downloadUrl);
        }

        public Builder setUpdateProgress(int updateProgress) {
            // Steps below 1 are rejected; larger steps mean fewer progress reports.
            if (updateProgress < 1) {
                throw new IllegalArgumentException("updateProgress < 1");
            }
            this.updateProgress = updateProgress;
            return this;
        }

        public Builder setStoreFileName(String storeFileName) {
            this.fileName = storeFileName;
            return this;
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setIsSendBroadcast(boolean isSendBroadcast) {
            this.isSendBroadcast = isSendBroadcast;
            return this;
        }

        /**
         * The listener is kept in a static field shared by all downloads.
         */
        public Builder setUpdateProgressListener(UpdateProgressListener listener) {
            // Assigned at once rather than at build, replacing any earlier listener, including one
            // a running download reports to.
            updateProgressListener = listener;
            return this;
        }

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
            // If the service is already running a download, onStartCommand ignores this start.
            context.startService(intent);
        }
    }
}
