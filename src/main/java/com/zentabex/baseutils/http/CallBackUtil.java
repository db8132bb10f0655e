/*
 * Splits the handling of one request between two threads. UrlHttpUtil calls onSuccess or onError
 * on its worker thread, the body is parsed there, and the outcome is posted to the main looper. A
 * subclass supplies onParseResponse: CallBackString reads text, and CallBackFile streams the body
 * to disk while reporting progress through postProgress. An IOException while parsing turns a
 * success into a failure reported through onFailure.
 */
package com.zentabex.baseutils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Answer of one UrlHttpUtil request: the body is read on the request's thread, then
 * onResponse, onFailure and onProgress run on the main thread.
 */
public abstract class CallBackUtil<T> {

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread no matter which
     * thread created the callback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread as a download goes on: progress in percent (0 to 100) of total
     * bytes.
     */
    public void onProgress(float progress, long total) {
    }

    public abstract void onFailure(int errCode, String errMsg);

    public abstract void onResponse(T response);

    /**
     * Reads the body of a 200 answer; runs on the request's thread.
     */
    protected abstract T onParseResponse(RealResponse response) throws IOException;

    void onSuccess(RealResponse response) {
        try {
            // Parsing runs here on the worker thread, so reading a large body never blocks the
            // main thread.
            final T result = onParseResponse(response);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(result);
                }
            });
        } catch (IOException e) {
            // The exception is stored on the response so that onError reports it in place of the
            // server's error body.
            response.exception = e;
            onError(response);
        }
    }

    void onError(RealResponse response) {
        final int code = response.code;
        String message;
        // An exception takes priority over the error body, because a failed connection or parse
        // has no body worth reading.
        if (response.exception != null) {
            message = response.exception.toString();
        } else {
            try {
                // For a non-200 answer the message is the error body as text; a missing error
                // stream gives an empty message.
                message = response.errorStream == null ? "" : readText(response.errorStream);
            } catch (IOException e) {
                message = e.toString();
            }
        }
        // Copied into a final local so the posted Runnable can capture it.
        final String errMsg = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(code, errMsg);
            }
        });
    }

    /**
     * Each call posts its own Runnable, so progress updates reach the main thread in the order
     * they were posted.
     */
    void postProgress(final float progress, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(progress, total);
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
        // across two 4096-byte reads stays intact.
        return out.toString("UTF-8");
    }

    /**
     * The body as UTF-8 text.
     */
    public static abstract class CallBackString extends CallBackUtil<String> {

        @Override
        protected String onParseResponse(RealResponse response) throws IOException {
            return readText(response.inputStream);
        }
    }

    /**
     * The body written to the file at the given path (its folder is made when missing).
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {

        private final String destFilePath;

        public CallBackFile(String destFilePath) {
            this.destFilePath = destFilePath;
        }

        @Override
        protected File onParseResponse(RealResponse response) throws IOException {
            File file = new File(destFilePath);
            File parent = file.getParentFile();
            // The mkdirs result is not checked; if the folder still cannot be made, the
            // FileOutputStream below throws and the failure goes to onFailure.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = response.inputStream;
            // With append set to false, an existing file is overwritten.
            FileOutputStream out = new FileOutputStream(file, false);
            try {
                byte[] buffer = new byte[4096];
                // getContentLength is -1 when the server sends no length, and then no progress is
                // posted.
                long total = response.contentLength;
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Percent of bytes so far, posted once per read: after 8192 of 32768 bytes
                        // this is 25.0.
                        postProgress(done * 100f / total, total);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws.
                out.close();
                in.close();
            }
            return file;
        }
    }
}
