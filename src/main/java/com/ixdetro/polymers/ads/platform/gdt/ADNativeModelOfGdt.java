/*
 * Adapts the GDT native ad SDK to ADNativeModel. initModel builds a NativeAD from the config's
 * appKey and subKey, loadData asks it for ads, and the listener passes results or errors to the
 * shared ad handler tagged "gdt". mNativeAD is shared by init, load and onCleared. It is null
 * after onCleared or a failed init, and loadData then tries to rebuild it before loading.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ADNativeModelOfGdt extends ADNativeModel {
    private NativeAD mNativeAD;

    public ADNativeModelOfGdt(@NonNull Context context, @NonNull ADOnlineConfig config) {
        super(context, config);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        mNativeAD = null;
    }

    @Override
    public void initModel() {
        final String appKey = getConfig().appKey;
        final String subKey = getConfig().subKey;
        // Both keys must be non-empty; otherwise no SDK object is created and only an error is
        // logged.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {
            try {
                mNativeAD = new NativeAD(getApplicationContext(), appKey, subKey, mListener);
                mNativeAD.setBrowserType(BrowserType.Inner);
                mNativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            } catch (Exception e) {
                mNativeAD = null;
                LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
            }
            // This log sits after the try/catch, so it is written even when construction failed.
            LogUtils.i(getPlatform() + "--->init Data:" + getConfig().adStyle + "," + subKey);
        } else {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}", appKey, subKey));
        }
    }

    @Override
    public void loadData() {
        // reInitModel may or may not set mNativeAD, so the second null check below decides whether
        // a load is attempted.
        if (mNativeAD == null) {
            reInitModel();
        }
        if (mNativeAD != null) {
            try {
                // Asks for 10 ads. Exceptions here are only printed, so they never reach the ad
                // handler.
                mNativeAD.loadAD(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e(getPlatform() + "需要初始化");
        }
    }

    /**
     * onADError is routed like onNoAD, so an error on one ad item is reported to the handler as a
     * platform failure. Status changes are ignored.
     */
    private NativeAD.NativeAdListener mListener = new NativeAD.NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> adDataRefs) {
            getADHandler().handleSuccess(getPlatform(), adDataRefs);
        }

        @Override
        public void onNoAD(AdError adError) {
            getADHandler().handleFailure(getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
        }

        @Override
        public void onADStatusChanged(NativeADDataRef adDataRef) {

        }

        @Override
        public void onADError(NativeADDataRef adDataRef, AdError adError) {
            getADHandler().handleFailure(getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
        }
    };

    @Override
    @NonNull
    public String getPlatform() {
        return "gdt";
    }
}
