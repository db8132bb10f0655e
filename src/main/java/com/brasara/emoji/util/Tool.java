/*
 * Provides static helpers for the soft keyboard and the media scanner. The two keyboard methods
 * also keep the shared inputIsShowing flag in step with what they last requested.
 */
package com.brasara.emoji.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Soft keyboard and media scanner helpers.
 */
public class Tool {

    /**
     * Whether the soft keyboard is up; also set by views that watch the keyboard themselves.
     */
    public static boolean inputIsShowing = false;

    public static void inputHide(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token; when nothing has focus, the decor view
        // supplies the token of the activity's window.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        // The flag is set after the request, whether or not the keyboard was actually up.
        inputIsShowing = false;
    }

    /**
     * Opens the keyboard for the focused view of the activity.
     */
    public static void inputShow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is no target for showSoftInput, so the keyboard is
            // toggled with SHOW_FORCED instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        inputIsShowing = true;
    }

    /**
     * Asks the media scanner to add the file, so it shows up in gallery apps.
     */
    public static void notifySystemGallery(Context context, File file) {
        // This only sends a broadcast; the scan happens later in the system, so the file may not
        // appear in galleries right away.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
