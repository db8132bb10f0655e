/*
 * Builds the dialog with the given theme and anchors its window to the bottom edge. It closes when
 * the user touches outside it. Each show() makes it full width and as tall as its content.
 */
package com.brasara.emoji.ugc.gif;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that sits at the bottom of the screen across its whole width (an action sheet).
 */
public class CustomBottomDialog extends Dialog {

    public CustomBottomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Gravity is set once at construction. The size is set in show(), after the window is
            // displayed.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The width and height are written back each time the dialog is shown, so the sizing
            // holds on every show.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
