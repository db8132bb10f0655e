/*
 * Each setter stores one optional step and returns the same object, and start(params) runs the
 * steps. First comes the view check, then onPreExecute on the caller's thread. doInBackground then
 * runs on ThreadPoolUtils' pool with a publisher and typed params, and onPostExecute is posted to
 * MainHandler. The work posts progress through the publisher, one main-thread post per call.
 * isActive is checked again just before progress and the result are delivered.
 */
package com.ixdetro.polymers.ads.tasks;

import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.utils.MainHandler;
import com.ixdetro.polymers.ads.utils.ThreadPoolUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * A small async task put together from its steps: pre-execute on the calling thread, the work on
 * the ad pool, progress and the result on the main thread. With a view check set, nothing starts
 * and no result is delivered once the view is gone.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ADAsyncTask {

    // When null, the task counts as always active.
    private IIsViewActive mViewActive;
    private IPreExecute mPreExecute;
    private IDoInBackground mDoInBackground;
    private IProgressUpdate mProgressUpdate;
    private IPostExecute mPostExecute;

    private ADAsyncTask() {
    }

    @NonNull
    public static ADAsyncTask newBuilder() {
        return new ADAsyncTask();
    }

    @NonNull
    public ADAsyncTask setViewActive(IIsViewActive viewActive) {
        mViewActive = viewActive;
        return this;
    }

    @NonNull
    public ADAsyncTask setPreExecute(IPreExecute preExecute) {
        mPreExecute = preExecute;
        return this;
    }

    @NonNull
    public ADAsyncTask setDoInBackground(IDoInBackground doInBackground) {
        mDoInBackground = doInBackground;
        return this;
    }

    @NonNull
    public ADAsyncTask setProgressUpdate(IProgressUpdate progressUpdate) {
        mProgressUpdate = progressUpdate;
        return this;
    }

    @NonNull
    public ADAsyncTask setPostExecute(IPostExecute postExecute) {
        mPostExecute = postExecute;
        return this;
    }

    /**
     * The params as an array of the type the work step declares (start() alone gives an Object[],
     * which a step declared with Void... could not take).
     */
    private Object[] typed(Object[] params) {
        // Scans the public methods for the concrete doInBackground(publisher, array), skipping the
        // erased bridge method, to learn the array type the step really declares.
        for (Method method : mDoInBackground.getClass().getMethods()) {
            if (method.getName().equals("doInBackground") && !method.isBridge()
                    && method.getParameterTypes().length == 2) {
                Class<?> type = method.getParameterTypes()[1];
                // Copies only when the runtime array type differs. For example, start("a", "b")
                // passes an Object[], and a step declared with String... gets a new String[]{"a",
                // "b"}. An element of another type makes arraycopy throw ArrayStoreException on
                // the pool thread.
                if (type.isArray() && !type.isInstance(params)) {
                    Object[] copy = (Object[]) Array.newInstance(type.getComponentType(), params.length);
                    System.arraycopy(params, 0, copy, 0, params.length);
                    return copy;
                }
            }
        }
        // No matching method, or an array already of the declared type, returns the params
        // unchanged.
        return params;
    }

    private boolean isActive() {
        return mViewActive == null || mViewActive.isViewActive();
    }

    public void start(final Object... params) {
        // An inactive view at start skips everything, onPreExecute included.
        if (!isActive()) {
            return;
        }
        if (mPreExecute != null) {
            mPreExecute.onPreExecute();
        }
        final IPublishProgress publisher = new IPublishProgress() {
            @Override
            public void showProgress(final Object... progress) {
                // Each call captures its own progress values. Posts from one thread reach the main
                // thread in the order they were made.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressUpdate != null && isActive()) {
                            mProgressUpdate.onProgressUpdate(progress);
                        }
                    }
                });
            }
        };
        // The pool has three threads, so further tasks wait in its queue.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no work step the result is null, and onPostExecute still runs.
                final Object result = mDoInBackground == null ? null : mDoInBackground.doInBackground(publisher, typed(params));
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, not when the task started.
                        if (mPostExecute != null && isActive()) {
                            mPostExecute.onPostExecute(result);
                        }
                    }
                });
            }
        });
    }
}
