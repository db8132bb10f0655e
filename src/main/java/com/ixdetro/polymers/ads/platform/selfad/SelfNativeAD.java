/*
 * Takes a listener, then loadAD posts the answer through MainHandler. The answer therefore always
 * arrives later on the main thread, even when loadAD is called there. The only answer given is
 * onAdFailed with code -1, naming the count and the style.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.utils.MainHandler;

import java.util.List;

/**
 * Loader of self-served ads. No self-ad source is configured for this app, so every load answers
 * a failure on the main thread.
 */
public class SelfNativeAD {

    public interface ADListener {
        void onAdLoad(List<SelfDataRef> refs);

        void onAdFailed(int errorCode, @NonNull String message);
    }

    private final Context mContext;
    private final int mStyle;
    /**
     * Read when the posted task runs, not when loadAD is called. A listener set or cleared in
     * between decides what happens.
     */
    private ADListener mListener;

    public SelfNativeAD(@NonNull Context context, @SelfADStyle int style) {
        mContext = context;
        mStyle = style;
    }

    public void setListener(ADListener listener) {
        mListener = listener;
    }

    public void loadAD(final int count) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // With no listener, the answer is dropped silently.
                if (mListener != null) {
                    mListener.onAdFailed(-1, "no self ad source for " + count + " ads of style " + mStyle);
                }
            }
        });
    }
}
