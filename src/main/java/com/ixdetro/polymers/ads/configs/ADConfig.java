/*
 * A fluent holder for one request's ad settings: whether ads are on, the platforms to try in
 * order, and app and sub keys per platform. A caller walks the platforms with hasNext and next,
 * then looks up keys by the returned name. mIndex only moves forward and is never reset, so one
 * object serves a single walk.
 */
package com.ixdetro.polymers.ads.configs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request's platform order with each platform's keys; next() walks the order once and gives
 * "" when it is used up.
 */
public class ADConfig {

    private boolean mHasAD;
    private List<String> mPlatforms = new ArrayList<>();
    private Map<String, String> mAppKey = new HashMap<>();
    private Map<String, String> mSubKey = new HashMap<>();
    private int mIndex;

    @NonNull
    public ADConfig setHasAD(boolean hasAD) {
        mHasAD = hasAD;
        return this;
    }

    @NonNull
    public ADConfig setPlatformList(@NonNull List<String> platforms) {
        // Stores the given list itself, not a copy, so the caller's later changes and
        // moveFirstToLast act on the same list.
        mPlatforms = platforms;
        return this;
    }

    @NonNull
    public ADConfig setAppKey(@NonNull Map<String, String> appKey) {
        mAppKey = appKey;
        return this;
    }

    @NonNull
    public ADConfig setSubKey(@NonNull Map<String, String> subKey) {
        mSubKey = subKey;
        return this;
    }

    @NonNull
    public ADConfig moveFirstToLast() {
        if (!mPlatforms.isEmpty()) {
            // Rotates the order, so [a, b, c] becomes [b, c, a]. An empty list is left unchanged.
            mPlatforms.add(mPlatforms.remove(0));
        }
        return this;
    }

    public boolean hasAD() {
        return mHasAD;
    }

    public boolean hasNext() {
        return mIndex < mPlatforms.size();
    }

    @NonNull
    public String next() {
        // With order [a, b], next() gives a, then b, then "" on every later call. Use hasNext()
        // rather than testing for "".
        return hasNext() ? mPlatforms.get(mIndex++) : "";
    }

    public int size() {
        return mPlatforms.size();
    }

    @Nullable
    public String getAppKey(@NonNull String platform) {
        // Returns null when the platform has no entry in the map.
        return mAppKey.get(platform);
    }

    @Nullable
    public String getSubKey(@NonNull String platform) {
        return mSubKey.get(platform);
    }
}
