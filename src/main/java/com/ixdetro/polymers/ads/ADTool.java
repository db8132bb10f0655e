/*
 * Holds the ad layer's global settings in one eagerly created instance. getManager forwards to
 * ADManager.get() on each call instead of keeping a manager.
 */
package com.ixdetro.polymers.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;

/**
 * Entry of the ad layer: init once from the Application with the debug switch and an optional
 * local ad configuration (JSON as the config service answers; null = load the online one), then
 * reach the ADManager through getADTool().getManager().
 */
public class ADTool {

    /**
     * Created at class load, so getADTool never returns null, even before init. Its fields stay
     * false and null until init runs.
     */
    private static final ADTool sADTool = new ADTool();

    private boolean mDebugMode;
    private String mLocalConfig;

    private ADTool() {
    }

    @NonNull
    public static ADTool getADTool() {
        return sADTool;
    }

    /**
     * Keeps the context, sets the log switch and loads the ad configuration.
     */
    public static void init(@NonNull Context context, boolean debugMode, @Nullable String localConfig) {
        // Must come first, because ContextUtils.getContext throws until this has been set.
        ContextUtils.init(context);
        LogUtils.init(debugMode, "ADTool");
        sADTool.mDebugMode = debugMode;
        sADTool.mLocalConfig = localConfig;
        // Runs after both fields are set, so anything the setup reads through getADTool() already
        // sees this call's values.
        sADTool.getManager().setUpAfterLoadServerInfo(null);
    }

    @NonNull
    public ADManager getManager() {
        return ADManager.get();
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    @Nullable
    public String getLocalConfig() {
        return mLocalConfig;
    }
}
