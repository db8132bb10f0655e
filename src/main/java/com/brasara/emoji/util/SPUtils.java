/*
 * Puts one private SharedPreferences file behind static int and string accessors, held in a static
 * field that init sets.
 */
package com.brasara.emoji.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's settings file; init(Context) must be called once, from the
 * Application, before any other method.
 */
public class SPUtils {

    private static final String FILE_NAME = "emoji_settings";

    private static SharedPreferences sPreferences;

    /**
     * It keeps the application context's preferences, so the reference is not tied to the
     * component that called init.
     */
    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so an
        // immediate getInt sees the new value.
        sPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }
}
