/*
 * Fills the general dialog's content frame with an indeterminate ProgressBar, centred at its
 * natural size, and shows the message only when one is given.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning indicator above the message; its cancel button is the positive button.
 */
public class LoadingDialog extends GeneralDialog
{
    public LoadingDialog(Context context, CharSequence message)
    {
        super(context);
        setContent(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // With a null message the message view stays hidden and only the spinner shows.
        if (message != null)
            setMessage(message);
    }
}
