/*
 * Converts dp and sp to pixels and reads the screen size; dp and screen sizes come from
 * DeviceUtil, while sp is computed here.
 */
package com.tordavia.basekit.utils;

import android.content.Context;

import com.ixdetro.util.DeviceUtil;

/**
 * Screen sizes and unit conversion, handed on to DeviceUtil.
 */
public class DisplayUtils {

    public static int dp2px(float dpValue) {
        return DeviceUtil.dip2px(Utils.getApp(), dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 14 sp at
        // scaledDensity 2.75 gives 38.5 + 0.5, stored as 39.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtil.getDisplayW(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtil.getDisplayH(context);
    }
}
