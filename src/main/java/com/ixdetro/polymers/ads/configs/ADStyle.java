package com.ixdetro.polymers.ads.configs;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告样式
 * <ul>
 * <li/> {@link #POS_SPLASH}
 * <li/> {@link #POS_STREAM_LIST}
 * <li/> {@link #POS_STREAM_DETAIL}
 * </ul>
 *
 */
@IntDef({
        // Only these three values are accepted where @ADStyle applies; source retention means the
        // check is lint-only.
        ADStyle.POS_SPLASH,
        ADStyle.POS_STREAM_LIST,
        ADStyle.POS_STREAM_DETAIL
})
@Retention(RetentionPolicy.SOURCE)
public @interface ADStyle {

    int POS_SPLASH = 0;
    int POS_STREAM_LIST = 1;
    int POS_STREAM_DETAIL = 2;

}
