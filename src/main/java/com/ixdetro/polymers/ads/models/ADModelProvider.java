/*
 * Hands out ad models and ad data through one process-wide provider. Native models are cached in
 * the shared ADModelStore under "model_" plus the config's subKey and are built by a factory only
 * when the key is missing, so repeat calls with the same subKey return the same instance. Splash
 * models are built fresh on every call and configured with initModel. The model factories map the
 * tag "gdt" (only when SupportUtils.isGdtSupport() is true) or "self" to the matching platform
 * class and yield null for any other tag. The metadata factory picks a wrapper by the runtime type
 * of the raw object.
 */
package com.ixdetro.polymers.ads.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.platform.SupportUtils;
import com.ixdetro.polymers.ads.platform.gdt.ADMetaDataOfGdt;
import com.ixdetro.polymers.ads.platform.gdt.ADNativeModelOfGdt;
import com.ixdetro.polymers.ads.platform.gdt.ADSplashModelOfGdt;
import com.ixdetro.polymers.ads.platform.selfad.ADMetaDataOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.ADNativeModelOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.ADSplashModelOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.SelfDataRef;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * use to provider model
 */

public class ADModelProvider {
    /**
     * ADModelStore is a process-wide singleton, so clear() on this provider also drops models
     * cached by any other code that uses ADModelStore.getInstance().
     */
    private final ADModelStore mModelStore = ADModelStore.getInstance();
    private final ADNativeModelFactory mNativeFactory = NativeModelFactory.getInstance();
    private final ADSplashModelFactory mSplashFactory = SplashModelFactory.getInstance();
    private final ADMetaDataFactory mMetaDataFactory = MetaDataFactory.getInstance();

    /**
     * The holder class delays creating the instance until the first call, and class initialization
     * ensures it is created once.
     */
    public static ADModelProvider get() {
        return Holder.instance;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADNativeModel> T getNativeModel(@NonNull Context context, @NonNull String tag, @NonNull ADOnlineConfig config) {
        // The cache key uses only the subKey, so configs with the same subKey share one model
        // whatever the tag; for example, subKey "home" maps to "model_home" for both "gdt" and
        // "self".
        ADNativeModel model = mModelStore.get("model_" + config.subKey);
        if (model == null) {
            model = mNativeFactory.create(context, tag, config);
            // A null model, from an unknown tag or from "gdt" without support, is not stored, so
            // the next call asks the factory again.
            if (model != null) {
                mModelStore.put("model_" + config.subKey, model);
            }
        }
        // The cast is unchecked; a caller that expects the wrong subclass gets a
        // ClassCastException at its own assignment, not here.
        return (T) model;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADSplashModel> T getSplashModel(@NonNull String tag, @NonNull ADOnlineConfig config) {
        // Nothing is cached here: each call returns a new model, and initModel sets its config
        // before it is returned.
        ADSplashModel model = mSplashFactory.create(tag);
        if (model != null) {
            model.initModel(config);
        }
        return (T) model;

    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADMetaData> T getMetaData(@Nullable Object object) {
        // Yields null when the object matches neither known type or when the wrapper's constructor
        // throws.
        return mMetaDataFactory.create(object);

    }

    /**
     * Calls onCleared on every cached native model before dropping them, so the next
     * getNativeModel builds new ones.
     */
    public void clear() {
        mModelStore.clear();
    }

    public interface ADNativeModelFactory {
        @Nullable
        <T extends ADNativeModel> T create(@NonNull Context context,
                                           @NonNull String tag, @NonNull ADOnlineConfig config);
    }

    public interface ADSplashModelFactory {
        @Nullable
        <T extends ADSplashModel> T create(@NonNull String tag);
    }

    public interface ADMetaDataFactory {
        @Nullable
        <T extends ADMetaData> T create(Object object);
    }

    private static class NativeModelFactory implements ADNativeModelFactory {
        private static NativeModelFactory sInstance = null;

        static NativeModelFactory getInstance() {
            if (sInstance == null) {
                sInstance = new NativeModelFactory();
            }
            return sInstance;
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ADNativeModel> T create(@NonNull Context context,
                                                  @NonNull String tag, @NonNull ADOnlineConfig config) {
            ADNativeModel model = null;
            // Without isGdtSupport() the "gdt" tag falls through, and the result is null, the same
            // as for an unknown tag.
            if (TextUtils.equals("gdt", tag) && SupportUtils.isGdtSupport()) {
                model = new ADNativeModelOfGdt(context, config);
            } else if (TextUtils.equals("self", tag)) {
                model = new ADNativeModelOfSelf(context, config);
            }
            return (T) model;
        }
    }

    private static class SplashModelFactory implements ADSplashModelFactory {
        private static SplashModelFactory sInstance = null;

        static SplashModelFactory getInstance() {
            if (sInstance == null) {
                sInstance = new SplashModelFactory();
            }
            return sInstance;
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ADSplashModel> T create(@NonNull String tag) {
            ADSplashModel model = null;
            // Same tag rules as the native factory: "gdt" also needs isGdtSupport(), "self" always
            // matches, and any other tag gives null.
            if (TextUtils.equals("gdt", tag) && SupportUtils.isGdtSupport()) {
                model = new ADSplashModelOfGdt();
            } else if (TextUtils.equals("self", tag)) {
                model = new ADSplashModelOfSelf();
            }
            return (T) model;
        }
    }

    private static class MetaDataFactory implements ADMetaDataFactory {
        private static MetaDataFactory sInstance = null;

        static MetaDataFactory getInstance() {
            if (sInstance == null) {
                sInstance = new MetaDataFactory();
            }
            return sInstance;
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ADMetaData> T create(@NonNull Object ref) {
            ADMetaData metaData = null;
            try {
                // Support is checked first, so when isGdtSupport() is false the instanceof test
                // against NativeADDataRef is never evaluated.
                if (SupportUtils.isGdtSupport() && ref instanceof NativeADDataRef) {
                    metaData = new ADMetaDataOfGdt((NativeADDataRef) ref);
                } else if (ref instanceof SelfDataRef) {
                    metaData = new ADMetaDataOfSelf((SelfDataRef) ref, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T) metaData;
        }
    }

    private static class Holder {
        private static final ADModelProvider instance = new ADModelProvider();
    }

}
