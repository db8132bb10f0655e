/*
 * Base class for a platform's splash ad. The provider calls initModel with the config, then a
 * caller runs loadSplashAD, which stores weak references to the Activity and the container plus
 * the callback, and then hands off to the subclass's loadSplash. isSplashInValid reports whether
 * the Activity has finished or been collected, or whether the container is gone.
 */
package com.ixdetro.polymers.ads.models;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.utils.ContextUtils;

import java.lang.ref.WeakReference;

public abstract class ADSplashModel {

    /**
     * Weak references, so a pending splash request does not keep the screen or its container alive
     * after it closes.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mViewGroupRef;
    private SplashCallBack mSplashCallBack;
    private ADOnlineConfig mADOnlineConfig;

    protected void initModel(@NonNull ADOnlineConfig config) {
        this.mADOnlineConfig = config;
    }


    /**
     * 获取配置
     *
     * @return 配置
     */
    @NonNull
    protected final ADOnlineConfig getConfig() {
        return mADOnlineConfig;
    }

    /**
     * 广告平台
     *
     * @return 平台
     */
    @NonNull
    public abstract String getPlatform();

    /**
     * 请求
     *
     * @param activity 上下文
     * @param adLayout 容器
     */
    public final void loadSplashAD(@NonNull Activity activity, @NonNull ViewGroup adLayout, @NonNull SplashCallBack callBack) {
        // State is stored before loadSplash runs, so the subclass can read getValidActivity,
        // getValidViewGroup and getSplashCallBack from inside it.
        mActivityRef = new WeakReference<>(activity);
        mViewGroupRef = new WeakReference<>(adLayout);
        mSplashCallBack = callBack;
        loadSplash(callBack);
    }

    protected abstract void loadSplash(SplashCallBack callBack);

    @NonNull
    public SplashCallBack getSplashCallBack() {
        return mSplashCallBack;
    }

    @NonNull
    protected Context getApplicationContext() {
        return ContextUtils.getContext();
    }

    /**
     * True when either the container or the Activity is unavailable; an Activity that is finishing
     * counts as unavailable.
     */
    public boolean isSplashInValid() {
        return getValidViewGroup() == null || getValidActivity() == null;
    }

    public Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public ViewGroup getValidViewGroup() {
        return mViewGroupRef != null ? mViewGroupRef.get() : null;
    }

    public interface SplashCallBack {
        void onAdDisplay(String tag);

        void onAdClicked(String tag);

        void onAdFailed(String tag, int code, String msg);

        void onAdClosed(String tag);
    }

}
