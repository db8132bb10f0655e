/*
 * Shows a GDT splash ad inside the host's view group. loadSplash checks that both keys are set,
 * takes a valid activity and container from the base model, and creates a SplashAD whose listener
 * maps SDK events onto the splash callback tagged "gdt". Failures are reported with code -2 when a
 * key is missing and -3 when setup throws. When the activity or container is null, only a log line
 * is written and the callback receives nothing.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class ADSplashModelOfGdt extends ADSplashModel {
    @Override
    protected void loadSplash(SplashCallBack splashCallBack) {
        final String appKey = getConfig().appKey;
        final String subKey = getConfig().subKey;
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {
            try {
                final ViewGroup viewGroup = getValidViewGroup();
                final Activity activity = getValidActivity();
                if (activity != null && viewGroup != null) {
                    // The new SplashAD is not kept in a field. From here on every outcome arrives
                    // through this anonymous listener.
                    new SplashAD(activity, viewGroup, appKey, subKey, new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            getSplashCallBack().onAdClosed(getPlatform());
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            getSplashCallBack().onAdFailed(getPlatform(),
                                    adError.getErrorCode(), adError.getErrorMsg());

                        }

                        @Override
                        public void onADPresent() {
                            getSplashCallBack().onAdDisplay(getPlatform());
                        }

                        @Override
                        public void onADClicked() {
                            getSplashCallBack().onAdClicked(getPlatform());
                        }

                        @Override
                        public void onADTick(long l) {
                            // Ticks are only logged and are not forwarded to the callback.
                            LogUtils.i("gdt ad onADTick :" + l);
                        }

                        @Override
                        public void onADExposure() {
                        }
                    });
                } else {
                    LogUtils.e("splash is invalid");
                }
            } catch (Exception e) {
                // Any exception during setup, including one thrown by the SplashAD constructor,
                // becomes a failure with code -3 and the exception's message.
                getSplashCallBack().onAdFailed(getPlatform(), -3, e.getMessage());
            }
        } else {
            getSplashCallBack().onAdFailed(getPlatform(), -2, "gdt key is null,appKey:" + appKey + ",subKey:" + subKey);
        }
    }

    @Override
    @NonNull
    public String getPlatform() {
        return "gdt";
    }
}
