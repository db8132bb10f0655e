/*
 * Thin wrappers over Log.i, Log.e and Log.w that share the tag and message formatting of the two
 * private helpers.
 */
package com.ixdetro.util;

import android.util.Log;

/**
 * Logging through android.util.Log. The tag is either a String or an object whose class simple
 * name is used; the three-argument forms put the method name before the message.
 */
public class LogUtil {

    public static void i(Object tag, String msg) {
        Log.i(tagOf(tag), msg);
    }

    public static void i(Object tag, String method, String msg) {
        Log.i(tagOf(tag), withMethod(method, msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tagOf(tag), msg);
    }

    public static void e(Object tag, String method, String msg) {
        Log.e(tagOf(tag), withMethod(method, msg));
    }

    public static void w(Object tag, String msg) {
        Log.w(tagOf(tag), msg);
    }

    public static void w(Object tag, String method, String msg) {
        Log.w(tagOf(tag), withMethod(method, msg));
    }

    private static String tagOf(Object tag) {
        // A String is used as given and null passes through; any other object gives its class's
        // simple name, so passing this from a class Foo logs under "Foo".
        return tag == null || tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static String withMethod(String method, String msg) {
        // For example, method "load" and msg "done" become "[load] done".
        return "[" + method + "] " + msg;
    }
}
