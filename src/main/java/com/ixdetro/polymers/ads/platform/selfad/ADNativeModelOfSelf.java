/*
 * Serves the "self" platform's native ads through the same ADNativeModel flow. initModel creates a
 * SelfNativeAD and connects its listener to the shared ad handler. loadData rebuilds the object if
 * it is missing and then asks it for 3 ads.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;

import java.util.List;

public class ADNativeModelOfSelf extends ADNativeModel {
    private SelfNativeAD mNativeAD;

    public ADNativeModelOfSelf(@NonNull Context context, @NonNull ADOnlineConfig config) {
        super(context, config);
    }

    @Override
    protected void initModel() {
        mNativeAD = new SelfNativeAD(getApplicationContext(), 0);
        mNativeAD.setListener(new SelfNativeAD.ADListener() {
            @Override
            public void onAdLoad(List<SelfDataRef> refs) {
                getADHandler().handleSuccess(getPlatform(), refs);
            }

            @Override
            public void onAdFailed(int errorCode, @NonNull String message) {
                getADHandler().handleFailure(getPlatform(), errorCode, message);
            }
        });
    }

    @Override
    public void loadData() {
        if (mNativeAD == null) {
            reInitModel();
        }
        if (mNativeAD != null) {
            // If mNativeAD is still null after the re-init, the load is skipped with no log and no
            // failure report.
            mNativeAD.loadAD(3);
        }
    }

    @Override
    public
    @NonNull
    String getPlatform() {
        return "self";
    }
}
