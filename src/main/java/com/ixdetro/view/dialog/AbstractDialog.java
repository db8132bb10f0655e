/*
 * Wraps a plain android Dialog with no title bar and a transparent window, and exposes its
 * visibility, cancel and listener settings one call each. Subclasses add their content through the
 * ad field. The methods here only forward to it and keep no state of their own.
 */
package com.ixdetro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the dialog family: owns the android Dialog and forwards the window-level settings to
 * it. The Dialog is created here, before the subclasses' field initializers run, so they can
 * capture it.
 */
abstract class AbstractDialog
{
    /**
     * These equal DialogInterface's ids, so a button id passed to a DialogInterface listener can
     * be compared with them directly.
     */
    protected static final int BUTTON1 = DialogInterface.BUTTON_POSITIVE;
    protected static final int BUTTON2 = DialogInterface.BUTTON_NEGATIVE;
    protected static final int BUTTON3 = DialogInterface.BUTTON_NEUTRAL;

    protected final Context mContext;
    protected Dialog ad;

    public AbstractDialog(Context context)
    {
        mContext = context;
        ad = new Dialog(context);
        // requestWindowFeature must run before any content view is set, which is why it comes
        // here, ahead of the subclasses' setContentView calls.
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layouts draw their own panel, so the theme's window frame is cleared.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isShowing()
    {
        return ad.isShowing();
    }

    public void dismiss()
    {
        ad.dismiss();
    }

    public void setCancelable(boolean cancelable)
    {
        ad.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel)
    {
        ad.setCanceledOnTouchOutside(cancel);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener)
    {
        ad.setOnCancelListener(onCancelListener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
    {
        ad.setOnKeyListener(onKeyListener);
    }
}
