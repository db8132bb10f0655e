/*
 * Loads native ads into a view for an activity. The first load for each activity requests storage
 * and phone-state permissions. Whether these are granted or denied, it then runs an ADAsyncTask
 * that picks platforms from the configuration and tries them in turn until one returns data. The
 * result goes to the subclass's render method for the style, if the activity and view still exist.
 * A static index rotates the platform order on each getConfig call. mActivityRef is shared state:
 * loadAd and getAllNative overwrite it, and realGet and the view-active check read it, so the
 * latest activity governs work in flight.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.configs.ADConfig;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.tasks.ADAsyncTask;
import com.ixdetro.polymers.ads.tasks.IDoInBackground;
import com.ixdetro.polymers.ads.tasks.IIsViewActive;
import com.ixdetro.polymers.ads.tasks.IPostExecute;
import com.ixdetro.polymers.ads.tasks.IPublishProgress;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NativeWrapper {
    /**
     * Activities that were already asked for permissions; finishing ones are dropped on each
     * load.
     */
    private HashSet<Activity> activities = new HashSet<>();

    /**
     * 图文混排 大图
     */
    public static final int AD_COMMON = 0;
    /**
     * 图文混排 小图
     */
    public static final int AD_SMALL = 1;
    /**
     * 横幅
     */
    public static final int AD_BANNER = 2;

    /**
     * Increments sIndex, resets it to 0 when it exceeds the platform count, and applies
     * moveFirstToLast sIndex times. With three platforms, successive calls use sIndex 1, 2, 3, 0,
     * 1 and so on.
     */
    @NonNull
    public final ADConfig getConfig(int mStyle) {
        sIndex++;

        final Map<String, String> appKeyMap = ADTool.getADTool().getManager().getAppKeyMap();
        final Map<String, String> subKeyMap = ADTool.getADTool().getManager().getSubKeyMap(mStyle);
        // Copied into a new list before it is handed to ADConfig.
        final List<String> pList = new ArrayList<>(ADTool.getADTool().getManager().getNativeSort());
        if (sIndex > pList.size()) sIndex = 0;
        boolean hasAd = ADTool.getADTool().getManager().hasAd();
        ADConfig adConfig = new ADConfig().setHasAD(hasAd).setPlatformList(pList)
                .setAppKey(appKeyMap).setSubKey(subKeyMap);
        for (int i = 0; i < sIndex; i++) {
            adConfig = adConfig.moveFirstToLast();
        }
        return adConfig;
    }

    private WeakReference<Activity> mActivityRef;


    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView) {
        loadNativeView(activity, rootView, AD_COMMON);
    }

    public void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView) {
        loadNativeView(activity, rootView, AD_SMALL);
    }

    public void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup rootView) {
        loadNativeView(activity, rootView, AD_BANNER);
    }

    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView, int adStyle) {
        boolean has = false;
        // Drops finishing activities from the set while checking whether this activity was seen
        // before.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            final Activity a = it.next();
            if (a.isFinishing()) {
                it.remove();
            } else if (activity.equals(a)) {
                has = true;
            }
        }
        if (!has) {
            // Both callbacks load the ad, so the permission answer only delays loading; it never
            // blocks it.
            PermissionUtil.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new OnPermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    loadAd(activity, rootView, adStyle);
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    loadAd(activity, rootView, adStyle);
                }
            });
            // Added right after the request, so further loads for this activity skip the request
            // even before it is answered.
            activities.add(activity);
        } else {
            loadAd(activity, rootView, adStyle);
        }
    }

    private void loadAd(@NonNull Activity activity, @NonNull ViewGroup rootView, int adStyle) {
        // Each request keeps its own activity and view for its result; the field holds the latest
        // activity.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final WeakReference<ViewGroup> viewGroupRef = new WeakReference<>(rootView);
        mActivityRef = activityRef;

        // The view-active check reads mActivityRef, so it follows the most recent activity, not
        // necessarily this request's.
        ADAsyncTask.newBuilder()
                .setViewActive(new IIsViewActive() {
                    @Override
                    public boolean isViewActive() {
                        return getValidActivity() != null;
                    }
                })
                .setDoInBackground(new IDoInBackground<Integer, Integer, ADMetaData>() {
                    @Override
                    public ADMetaData doInBackground(IPublishProgress<Integer> publisher, Integer... integers) {
                        final Activity act = getValidActivity();
                        if (act != null) {
                            // AD_BANNER uses the detail config. AD_COMMON and AD_SMALL both go
                            // through getListNative, which uses the AD_SMALL config.
                            return adStyle == AD_BANNER ? getDetailNative(act) : getListNative(act);
                        }
                        return null;
                    }
                })
                .setPostExecute(new IPostExecute<ADMetaData>() {
                    @Override
                    public void onPostExecute(ADMetaData nativeAD) {
                        // Uses this request's own references, so the result goes to the activity
                        // and view that asked for it.
                        final Activity act = activityRef.get();
                        final ViewGroup viewGroup = viewGroupRef.get();
                        if (act != null && !act.isFinishing() && viewGroup != null) {
                            // A style outside the three constants renders nothing. nativeAD may be
                            // null when no platform returned data.
                            switch (adStyle) {
                                case AD_COMMON:
                                    loadNativeView(act, viewGroup, nativeAD);
                                    break;
                                case AD_SMALL:
                                    loadSmallNativeView(act, viewGroup, nativeAD);
                                    break;
                                case AD_BANNER:
                                    loadBannerView(act, viewGroup, nativeAD);
                                    break;
                            }
                        }
                    }
                }).start(new Integer[0]);
    }

    /**
     * 获取列表页原生广告
     */
    @Nullable
    public ADMetaData getListNative(@NonNull Activity act) {
        return getAllNative(act, AD_SMALL);
    }

    /**
     * 获取详情页原生广告
     */
    @Nullable
    public ADMetaData getDetailNative(@NonNull Activity act) {
        return getAllNative(act, AD_BANNER);
    }


    @Nullable
    private ADMetaData getAllNative(@NonNull Activity act, int mStyle) {
        // Overwrites the shared reference, so a direct public call also redirects realGet and any
        // task in flight to this activity.
        mActivityRef = new WeakReference<>(act);
        ADConfig mADConfig = getConfig(mStyle);
        ADMetaData metaData = null;
        // The first platform comes from config.next(); an empty name or a disabled config returns
        // null after logging.
        final String platform = mADConfig.next();
        if (TextUtils.isEmpty(platform) || !mADConfig.hasAD()) {
            LogUtils.e("广告已被禁用");
        } else {
            metaData = reGetIfNull(mADConfig, platform, mStyle);
        }
        return metaData;
    }

    @Nullable
    private ADMetaData reGetIfNull(@NonNull ADConfig config, @NonNull final String platform, int style) {
        // If the first platform gives nothing, up to size more names are pulled from
        // config.next(). Empty names are skipped, the first non-null result wins, and null is
        // returned if none succeeds.
        final ADMetaData metaData = realGet(config, platform, style);
        final int size = config.size();
        if (metaData == null) {
            for (int i = 0; i < size; i++) {
                final String nextPlatform = config.next();
                if (!TextUtils.isEmpty(nextPlatform)) {
                    final ADMetaData nextMetaData = realGet(config, nextPlatform, style);
                    if (nextMetaData != null) {
                        return nextMetaData;
                    }
                }
            }
        }
        return metaData;
    }

    @Nullable
    private ADMetaData realGet(@NonNull ADConfig config, @Nullable String platform, int style) {
        // An empty platform name yields null without building a model.
        if (TextUtils.isEmpty(platform)) return null;

        final ADOnlineConfig onlineConfig = new ADOnlineConfig();
        onlineConfig.adStyle = style;
        // App and sub keys are looked up per platform in the config's maps.
        onlineConfig.appKey = config.getAppKey(platform);
        onlineConfig.subKey = config.getSubKey(platform);

        // Reads mActivityRef, which getAllNative just set; a later load can change it before this
        // line runs, and a finishing activity yields null.
        final Activity activity = getValidActivity();
        final ADNativeModel model = activity != null ? ADModelProvider.get()
                .getNativeModel(activity, platform, onlineConfig) : null;
        ADMetaData metaData = model != null ? model.getData() : null;
        return metaData;
    }

    /**
     * Subclasses render into rootView and must accept a null nativeAD.
     */
    public abstract void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable final ADMetaData nativeAD);

    public abstract void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable final ADMetaData nativeAD);

    public abstract void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable final ADMetaData nativeAD);

    @Nullable
    private Activity getValidActivity() {
        if (mActivityRef != null) {
            final Activity act = mActivityRef.get();
            if (act != null && !act.isFinishing()) {
                return act;
            }
        }
        return null;
    }

    /**
     * Shared by all NativeWrapper instances; each getConfig call advances it.
     */
    private static int sIndex = 0;

}
