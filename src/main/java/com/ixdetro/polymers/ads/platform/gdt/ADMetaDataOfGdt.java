/*
 * Adapts one SDK NativeADDataRef to ADMetaData. Texts and links are read through from the ref on
 * every call. handleView and handleClick pass the view on to the SDK's exposure and click calls.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.support.annotation.NonNull;
import android.view.View;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * A GDT native ad: texts and images from the SDK's data, exposure and click reported to it.
 */
public class ADMetaDataOfGdt extends ADMetaData {

    private final NativeADDataRef mRef;

    public ADMetaDataOfGdt(@NonNull NativeADDataRef ref) {
        mRef = ref;
    }

    @Override
    public String getTitle() {
        return mRef.getTitle();
    }

    @Override
    public String getSubTitle() {
        // The SDK's description serves as the subtitle, and its icon as the logo below.
        return mRef.getDesc();
    }

    @Override
    public String getImgUrl() {
        return mRef.getImgUrl();
    }

    @Override
    public String getLogoUrl() {
        return mRef.getIconUrl();
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }

    @Override
    public void handleView(@NonNull View view) {
        // Passes the shown view on, so the SDK records the exposure against it.
        mRef.onExposured(view);
    }

    @Override
    public void handleClick(@NonNull View view) {
        mRef.onClicked(view);
    }
}
