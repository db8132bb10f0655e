/*
 * Converts dp to pixels for a given context by delegating to DeviceUtil.dip2px.
 */
package com.zentabex.baseutils;

import android.content.Context;

/**
 * Sizes for this package; shared with com.ixdetro.util.DeviceUtil.
 */
public class MeasureUtil {

    public static int dp2px(Context context, float dp) {
        return com.ixdetro.util.DeviceUtil.dip2px(context, dp);
    }
}
