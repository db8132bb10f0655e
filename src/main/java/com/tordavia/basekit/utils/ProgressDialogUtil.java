/*
 * Keeps the one dialog and the context it belongs to in static fields. Both are set together in
 * showProgress and cleared together in dismiss.
 */
package com.tordavia.basekit.utils;

import android.content.Context;

import com.ixdetro.view.dialog.LoadingDialog;

/**
 * One loading dialog at a time: showProgress shows it, or changes its text while it is up for the same
 * context; dismiss closes it.
 */
public class ProgressDialogUtil {

    private static LoadingDialog sDialog;
    private static Context sContext;

    public static void showProgress(Context context, String msg) {
        // Reused only when the same context object still shows the dialog; a different context, or
        // a dialog already closed, gets a fresh dialog.
        if (sDialog != null && sContext == context && sDialog.isShowing()) {
            sDialog.setMessage(msg);
            return;
        }
        // Closes any earlier dialog first, so at most one is kept.
        dismiss();
        sContext = context;
        sDialog = new LoadingDialog(context, msg);
        sDialog.setCancelable(false);
    }

    public static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
        sContext = null;
    }
}
