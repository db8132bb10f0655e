/*
 * Contract for asking the ad SDK to show an interstitial ad in a context.
 */
package com.tordavia.basekit.ad;

import android.content.Context;

public interface IADSdk {

    /**
     * @param context
     * @param adListener
     * @attention: 如果adListener为空则会启动默认的AdvertisementActivity
     */
    public void requestChaPingAd(Context context, IAdListener adListener);
}
