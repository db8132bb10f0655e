/*
 * The common face of a native ad. It offers nullable texts and image links for filling a view, a
 * platform name that is never null, and two hooks. Subclasses forward those hooks to their source
 * when the view is shown or clicked.
 */
package com.ixdetro.polymers.ads.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * One loaded ad as the views show it, whatever platform it came from; the platform is told when
 * its view is shown and when it is clicked.
 */
public abstract class ADMetaData {

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getSubTitle();

    @Nullable
    public abstract String getImgUrl();

    @Nullable
    public abstract String getLogoUrl();

    @NonNull
    public abstract String getPlatform();

    /**
     * Called once the ad's view is filled.
     */
    public abstract void handleView(@NonNull View view);

    /**
     * Receives the clicked view. Subclasses either report the click to their source or open the
     * ad's target.
     */
    public abstract void handleClick(@NonNull View view);
}
