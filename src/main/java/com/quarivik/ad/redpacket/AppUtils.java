/*
 * Package-private forwarders to com.ixdetro.polymers.common.utils.AppUtils.
 */
package com.quarivik.ad.redpacket;

import android.content.Context;

/**
 * App facts the config request sends; the same as the update check's.
 */
class AppUtils {

    static String getChannel(Context context) {
        // The full name is needed because this class has the same simple name.
        return com.ixdetro.polymers.common.utils.AppUtils.getChannel(context);
    }

    static String getVersionName(Context context) {
        return com.ixdetro.polymers.common.utils.AppUtils.getVersionName(context);
    }

    static String getLanguage(Context context) {
        return com.ixdetro.polymers.common.utils.AppUtils.getLanguage(context);
    }
}
