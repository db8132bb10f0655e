/*
 * Process-wide entry point for runtime permission requests. A lazily created singleton owns one
 * RequestManager and forwards each request to it after checking that both the options and the
 * listener are non-null.
 */
package com.tordavia.basekit;

import android.content.Context;

import com.tordavia.basekit.permisson.RequestListener;
import com.tordavia.basekit.permisson.RequestManager;
import com.tordavia.basekit.permisson.RequestOptions;

/**
 * 权限请求管理类
 */
public class PermissionKit {

    private static PermissionKit mInstance;

    /**
     * The context is used only by the first call; later calls ignore it. The lock is taken only
     * while the instance is still null.
     */
    public static PermissionKit getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PermissionKit.class) {
                if (mInstance == null) {
                    mInstance = new PermissionKit(context);
                }
            }
        }
        return mInstance;
    }

    private RequestManager mRequestManager;

    private PermissionKit(Context context) {
        // The singleton lives as long as the process, so it stores the application context rather
        // than a caller's Activity.
        mRequestManager = new RequestManager(context.getApplicationContext());
    }

    /**
     * 权限请求
     *
     * @param requestOptions  请求参数
     * @param requestListener 结果监听器
     */
    public void request(RequestOptions requestOptions, RequestListener requestListener) {
        // Fails fast with a NullPointerException before the manager sees the request.
        if (requestOptions == null) {
            throw new NullPointerException("RequestOptions is null...");
        }
        if (requestListener == null) {
            throw new NullPointerException("RequestListener is null...");
        }
        mRequestManager.request(requestOptions, requestListener);
    }

    /**
     * 获取权限请求管理对象
     */
    public RequestManager getRequestManager() {
        return mRequestManager;
    }

}
