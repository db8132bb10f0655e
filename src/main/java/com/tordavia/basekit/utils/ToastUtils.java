/*
 * Shows a short toast without a context argument; Utils.init must have run first, because the
 * application context comes from there.
 */
package com.tordavia.basekit.utils;

import com.ixdetro.util.ToastUtil;

/**
 * Toasts without a context argument: shown through ToastUtil with the application context.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        ToastUtil.showToast(Utils.getApp(), msg);
    }
}
