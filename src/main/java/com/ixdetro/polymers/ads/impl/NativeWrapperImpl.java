/*
 * Fills a container with a new ad view per loaded ad. The full NativeAdView spans the container's
 * width, while the SmallNativeView keeps its own size. The banner style takes the full view's
 * path. show() is the shared gate: it clears and reveals the container only when an ad exists.
 */
package com.ixdetro.polymers.ads.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.impl.wiget.NativeAdView;
import com.ixdetro.polymers.ads.impl.wiget.SmallNativeView;
import com.ixdetro.polymers.ads.wrapper.NativeWrapper;

/**
 * Puts a loaded ad into its container: the card with image and texts for the common and banner
 * styles, the image alone for the small one. Without an ad the container is left as it is (the
 * wrapper hands every result to the container asked for last, so an empty answer must not wipe an
 * ad shown there).
 */
public class NativeWrapperImpl extends NativeWrapper {

    @Override
    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable ADMetaData nativeAD) {
        if (show(rootView, nativeAD)) {
            NativeAdView view = new NativeAdView(activity);
            // Full width, with height taken from the card's content.
            rootView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setData(nativeAD);
        }
    }

    @Override
    public void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable ADMetaData nativeAD) {
        if (show(rootView, nativeAD)) {
            SmallNativeView view = new SmallNativeView(activity);
            // Wrapped on both sides, so the small view keeps its own size inside the container.
            rootView.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setData(nativeAD);
        }
    }

    @Override
    public void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup rootView, @Nullable ADMetaData nativeAD) {
        loadNativeView(activity, rootView, nativeAD);
    }

    /**
     * Decides whether a view should be added. On null it touches nothing, so an earlier ad stays
     * and a hidden container stays hidden.
     */
    private boolean show(@NonNull ViewGroup rootView, @Nullable ADMetaData nativeAD) {
        if (nativeAD == null) {
            return false;
        }
        // Clears the previous ad so only one view sits in the container. It is then made visible
        // in case it was hidden or gone.
        rootView.removeAllViews();
        rootView.setVisibility(View.VISIBLE);
        return true;
    }
}
