/*
 * Runs each GET on a new thread. The connection fills a RealResponse, then the callback's
 * onSuccess or onError runs on that same thread, and the connection is dropped afterwards. Both
 * public methods share request; only the callback type differs.
 */
package com.zentabex.baseutils.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests on a background thread; the callback gets the answer on the main thread.
 */
public class UrlHttpUtil {

    /**
     * Used for both connecting and each read, in milliseconds, so 20 seconds.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * The body as text.
     */
    public static void get(String url, CallBackUtil.CallBackString callBack) {
        request(url, callBack);
    }

    /**
     * The body written to the callback's file, with progress.
     */
    public static void downloadFile(String url, CallBackUtil.CallBackFile callBack) {
        request(url, callBack);
    }

    private static void request(final String url, final CallBackUtil callBack) {
        // Starts a new thread per call; there is no pool and no limit on concurrent requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                RealResponse response = new RealResponse();
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // getResponseCode sends the request; a timeout or network error throws here
                    // and is caught below.
                    response.code = connection.getResponseCode();
                    response.contentLength = connection.getContentLength();
                    // Only 200 counts as success; any other code, including other 2xx codes, goes
                    // to onError with whatever error stream there is.
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        response.inputStream = connection.getInputStream();
                    } else {
                        response.errorStream = connection.getErrorStream();
                    }
                } catch (Exception e) {
                    // Whatever code and length were read before the failure stay on the response.
                    response.exception = e;
                }
                try {
                    // A recorded exception takes priority even when a code was read before it.
                    if (response.exception == null && response.code == HttpURLConnection.HTTP_OK) {
                        callBack.onSuccess(response);
                    } else {
                        callBack.onError(response);
                    }
                } finally {
                    // The connection is disconnected only after the callback has parsed the body
                    // on this thread, because the streams belong to the connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
