/*
 * Base class for a platform's native ad source. It keeps the config, a weak reference to the
 * creating Activity and an ADNativeHandler over a new ADMetaDataStore, while subclasses supply
 * initModel, loadData and getPlatform. Initialization is posted to the main handler, so it runs
 * after construction completes. getData asks the handler whether a reload is due, calls reloadData
 * if so, and returns whatever the handler holds at that point.
 */
package com.ixdetro.polymers.ads.models;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.configs.ADNativeHandler;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.data.ADMetaDataStore;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.MainHandler;

import java.lang.ref.WeakReference;

public abstract class ADNativeModel {

    private ADOnlineConfig mADOnlineConfig;
    /**
     * A weak reference, so a cached model does not keep a closed Activity alive; it stays null
     * when the model was built from a context that is not an Activity.
     */
    private WeakReference<Activity> mActivityRef;
    private ADNativeHandler mADNativeHandler = new ADNativeHandler(new ADMetaDataStore());

    public ADNativeModel(@NonNull Context context, @NonNull ADOnlineConfig config) {
        this.mADOnlineConfig = config;
        if (context instanceof Activity) {
            this.mActivityRef = new WeakReference<>((Activity) context);
        }
        // Posting delays initModel until the subclass constructor has finished and its fields are
        // set; calling it directly here would run it on a half-built object.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initModel();
            }
        });
    }

    protected abstract void initModel();

    protected void reInitModel() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initModel();
            }
        });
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
     * 获取ADHandler
     *
     * @return ADHandler
     */
    protected ADNativeHandler getADHandler() {
        return mADNativeHandler;
    }

    @NonNull
    protected Context getApplicationContext() {
        return ContextUtils.getContext();
    }

    @Nullable
    protected Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void onCleared() {
    }

    public abstract void loadData();


    /**
     * 请求广告
     */
    public void reloadData() {
        // getData calls this whenever the cache is empty, so the isFast() check is what stops each
        // of those calls from starting loadData.
        if (!getADHandler().isFast()) {
            loadData();
        }
    }

    @Nullable
    public ADMetaData getData() {

        if (isEmpty()) {
            reloadData();
        }
        // The handler is read after reloadData returns, so the result reflects only data that
        // loadData stored before returning, and it may be null.
        return mADNativeHandler.getData();
    }

    /**
     * 缓存是否为空
     *
     * @return true/false
     */
    public final boolean isEmpty() {
        // Empty means the handler reports that a reload is needed, not that nothing is stored.
        return getADHandler().shouldReload();
    }

    @NonNull
    public abstract String getPlatform();
}
