/*
 * Static helpers that read the display metrics of the given context's resources, plus one check of
 * the shared external storage state.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Environment;

/**
 * Screen size, dp conversion and external storage state.
 */
public class DeviceUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getDisplayW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getDisplayH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isSDCardMounted() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so this is true only when storage can
        // be read and written.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
