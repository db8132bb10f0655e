/*
 * Single app-wide entry point for the ad layer: callers reach it through get(), and every splash,
 * native, banner and config request is forwarded to one of three wrappers held in its fields. The
 * splash and native wrappers are fixed at construction. The config wrapper can be swapped or set
 * to null from inside the package, so each config accessor checks for null and falls back to an
 * empty collection or false. Image loading is handled separately through android-query.
 */
package com.ixdetro.polymers.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetro.polymers.ads.configs.ADStyle;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.impl.ConfigWrapperImpl;
import com.ixdetro.polymers.ads.impl.NativeWrapperImpl;
import com.ixdetro.polymers.ads.impl.SplashWrapperImpl;
import com.ixdetro.polymers.ads.listener.OnSplashListener;
import com.ixdetro.polymers.ads.wrapper.ConfigWrapper;
import com.ixdetro.polymers.ads.wrapper.NativeWrapper;
import com.ixdetro.polymers.ads.wrapper.SplashWrapper;
import com.androidquery.AQuery;
import com.androidquery.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADManager {
    private final SplashWrapper splashWrapper = new SplashWrapperImpl();
    private final NativeWrapper nativeWrapper = new NativeWrapperImpl();
    /**
     * Not final, so setConfigWrapper can replace it; null is allowed and turns every config method
     * below into an empty result or a no-op.
     */
    private ConfigWrapper configWrapper = new ConfigWrapperImpl();

    @NonNull
    public static ADManager get() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, which is on the first
     * get() call, and JVM class initialization runs that creation once.
     */
    private static class Holder {
        private static ADManager instance = new ADManager();
    }

    private ADManager() {
    }

    /**
     * Package-private, so only code in this package can swap the config source; returns this for
     * chaining, and passing null makes hasAd() return false.
     */
    @NonNull
    ADManager setConfigWrapper(@Nullable ConfigWrapper configWrapper) {
        this.configWrapper = configWrapper;
        return this;
    }

    /**
     * Does nothing if either argument is null. A new AQuery is bound to the view on each call, and
     * the two true flags ask it to keep the bitmap in its memory and file caches.
     */
    public void loadImage(@Nullable ImageView imageView, @Nullable String imgUrl) {
        if (imgUrl != null && imageView != null) {
            AQuery aQuery = new AQuery(imageView);
            // android-query 0.25.9 (the version served) leaves its cache policy unset until set.
            aQuery.policy(Constants.CACHE_DEFAULT);
            aQuery.image(imgUrl,true,true);
        }
    }

    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup vgGDTSplash, @NonNull ViewGroup skipContainer, @NonNull OnSplashListener onSplashListener) {
        splashWrapper.loadSplash(activity, vgGDTSplash, skipContainer, onSplashListener);
    }

    /**
     * A null result is allowed, so callers must check it before rendering.
     */
    @Nullable
    public ADMetaData getDetailNative(@NonNull Activity activity) {
        return nativeWrapper.getDetailNative(activity);
    }

    @Nullable
    public ADMetaData getListNative(@NonNull Activity activity) {
        return nativeWrapper.getListNative(activity);
    }

    public void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup viewGroup) {
        nativeWrapper.loadBannerView(activity, viewGroup);
    }

    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup viewGroup) {
        nativeWrapper.loadNativeView(activity, viewGroup);
    }

    public void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup viewGroup) {
        nativeWrapper.loadSmallNativeView(activity, viewGroup);
    }

    /**
     * These overloads let the caller render an ad it already obtained, for example from
     * getListNative; handling of a null ad is left to the native wrapper.
     */
    public void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @Nullable ADMetaData adMetaData) {
        nativeWrapper.loadBannerView(activity, viewGroup, adMetaData);
    }

    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @Nullable ADMetaData adMetaData) {
        nativeWrapper.loadNativeView(activity, viewGroup, adMetaData);
    }

    public void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @Nullable ADMetaData adMetaData) {
        nativeWrapper.loadSmallNativeView(activity, viewGroup, adMetaData);
    }

    /**
     * When no config wrapper is set, a new empty map is built on every call rather than returning
     * null.
     */
    @NonNull
    public Map<String, String> getAppKeyMap() {
        return configWrapper == null ? new HashMap<String, String>() : configWrapper.getAppKeyMap();
    }

    @NonNull
    public Map<String, String> getSubKeyMap(@ADStyle int style) {
        return configWrapper == null ? new HashMap<String, String>() : configWrapper.getSubKeyMap(style);
    }

    @NonNull
    public Map<String, String> getConfig() {
        return configWrapper == null ? new HashMap<String, String>() : configWrapper.getConfig();
    }

    @NonNull
    public List<String> getNativeSort() {
        return configWrapper == null ? new ArrayList<String>() : configWrapper.getNativeSort();
    }

    @NonNull
    public List<String> getSplashSort() {
        return configWrapper == null ? new ArrayList<String>() : configWrapper.getSplashSort();
    }

    public boolean hasAd(){
        return (configWrapper!=null) && configWrapper.hasAd();
    }

    /**
     * With no config wrapper the listener is never invoked, so callers must not wait on this
     * callback.
     */
    public void setUpAfterLoadServerInfo(@NonNull ConfigWrapper.OnAdConfListener onAdConfListener) {
        if (configWrapper != null) {
            configWrapper.setUpAfterLoadServerInfo(onAdConfListener);
        }
    }

}
