/*
 * Checks at runtime whether an ad platform's library is on the classpath by trying to load one
 * known class from it; if the class loads, the platform counts as supported. Two checks go through
 * the private helper, which logs the exception itself, and two repeat the same try/catch inline,
 * logging only the message. No state is kept between calls.
 */
package com.ixdetro.polymers.ads.platform;

import com.ixdetro.polymers.ads.utils.LogUtils;

public class SupportUtils {
    private static boolean isSupport(String className) {
        boolean isSupport = false;
        try {
            // Class.forName also initializes the class, so its static initializers run here. Only
            // ClassNotFoundException is caught, so an Error thrown while linking or initializing
            // leaves this method.
            Class.forName(className);
            isSupport = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e);
            isSupport = false;
        }
        return isSupport;
    }

    public static boolean isIflySupport() {
        //科大讯飞
        return isSupport("com.iflytek.voiceads.IFLYNativeAd");
    }

    public static boolean isLyjhSupport() {
        boolean isSupport = false;
        try {
            Class.forName("com.longyun.juhe_sdk.SDKConfiguration");
            isSupport = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            isSupport = false;
        }
        return isSupport;
    }

    public static boolean isWskjSupport() {
        boolean isSupport = false;
        try {
            Class.forName("com.zhaocai.ad.sdk.AdConfiguration");
            isSupport = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            isSupport = false;
        }
        return isSupport;
    }


    public static boolean isGdtSupport() {
        return isSupport("com.qq.e.ads.splash.SplashAD");
    }
}
