/*
 * Process-wide map from string keys to native models that also handles their cleanup: replacing a
 * key's model, or clearing the store, calls onCleared on each model dropped. Only code in the same
 * package can put or get models.
 */
package com.ixdetro.polymers.ads.models;

import java.util.HashMap;

public class ADModelStore {


    private final HashMap<String, ADNativeModel> mMap = new HashMap<>();

    public static ADModelStore getInstance() {
        return Holder.sInstance;
    }

    final void put(String key, ADNativeModel model) {
        ADNativeModel oldViewModel = mMap.get(key);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
        mMap.put(key, model);
    }

    final ADNativeModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ADNativeModel model : mMap.values()) {
            model.onCleared();
        }
        mMap.clear();
    }

    private static class Holder {
        private static final ADModelStore sInstance = new ADModelStore();
    }
}
