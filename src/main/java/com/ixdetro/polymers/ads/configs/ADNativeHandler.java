/*
 * Converts raw ad lists from a platform into ADMetaData, queues them in the store given to the
 * constructor and hands them out one at a time. It also keeps a request throttle: isFast() rejects
 * calls arriving sooner than TIME_INTERVAL after the last accepted one. Failures lengthen that
 * interval by a second, and non-empty successes shorten it by half a second, down to a one-second
 * floor.
 */
package com.ixdetro.polymers.ads.configs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.data.ADMetaDataStore;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.tasks.ADAsyncTask;
import com.ixdetro.polymers.ads.tasks.IDoInBackground;
import com.ixdetro.polymers.ads.tasks.IPostExecute;
import com.ixdetro.polymers.ads.tasks.IPreExecute;
import com.ixdetro.polymers.ads.tasks.IPublishProgress;
import com.ixdetro.polymers.ads.utils.LogUtils;

import java.util.List;

public class ADNativeHandler {

    private final ADMetaDataStore mADStore;
    private long lastLoadingTime;

    public ADNativeHandler(ADMetaDataStore adStore) {
        mADStore = adStore;
    }

    /**
     * Static, so every handler instance shares and adjusts the same interval.
     */
    private static long TIME_INTERVAL = 1000L;

    /**
     * Records the time and returns false once the interval has passed; otherwise it returns true
     * and leaves the mark unchanged. With an interval of 2000 and the last accepted call at 10000,
     * a call at 11500 is fast and one at 12000 passes.
     */
    public boolean isFast() {
        long now = System.currentTimeMillis();
        if (now - lastLoadingTime >= TIME_INTERVAL) {
            lastLoadingTime = now;
            return false;
        }
        return true;
    }

    public void handleSuccess(@NonNull final String platform, @Nullable final List list) {
        if (list != null && !list.isEmpty()) {
            ADAsyncTask.newBuilder()
                    .setPreExecute(new IPreExecute() {
                        @Override
                        public void onPreExecute() {
                            LogUtils.i(platform + "请求广告成功,获取了" + list.size() + "条");
                        }
                    })
                    .setDoInBackground(new IDoInBackground<Void, ADMetaData, Void>() {
                        @Override
                        public Void doInBackground(IPublishProgress<ADMetaData> publisher, Void... value) {
                            // The raw list elements are mapped by ADModelProvider, and any element
                            // it maps to null is skipped.
                            for (Object ad : list) {
                                ADMetaData adMetaData = ADModelProvider.get().getMetaData(ad);
                                if (adMetaData != null) {
                                    mADStore.put(adMetaData);
                                }
                            }
                            return null;
                        }
                    })
                    .setPostExecute(new IPostExecute<Void>() {
                        @Override
                        public void onPostExecute(Void value) {
                            // Runs after the batch is stored; for example 3000 becomes 2500, while
                            // 1200 stops at the 1000 floor instead of dropping to 700.
                            TIME_INTERVAL = Math.max(TIME_INTERVAL - 500, 1000L);
                        }
                    })
                    .start();
        } else {
            LogUtils.i(platform + "请求广告成功,但无可用广告返回");
        }
    }

    public void handleFailure(@NonNull final String platform, int code, @Nullable final String msg) {
        LogUtils.e(platform + "请求广告失败,code:" + code + ",msg:" + msg);
        TIME_INTERVAL += 1000L;
    }

    public void clear() {
        mADStore.clear();
    }

    /**
     * Removes the returned ad from the store and returns null when the store is empty.
     */
    public ADMetaData getData() {
        return mADStore.get();
    }

    public boolean shouldReload() {
        return mADStore.isEmpty();
    }

}
