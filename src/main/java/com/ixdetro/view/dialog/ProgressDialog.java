/*
 * Places a horizontal ProgressBar, inset by 20 dp on each side, in the content frame; the two
 * setters move and rescale it after creation.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixdetro.util.DeviceUtil;

/**
 * A horizontal progress bar (maximum 100 unless changed) above the message.
 */
public class ProgressDialog extends GeneralDialog
{
    private ProgressBar progressBar;

    public ProgressDialog(Context context, CharSequence message, int progress)
    {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // ProgressBar keeps the value between 0 and max.
        progressBar.setProgress(progress);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // At density 2.0 the 20 dp inset is 40 px per side.
        int side = DeviceUtil.dip2px(context, 20);
        lp.setMargins(side, 0, side, 0);
        setContent(progressBar, lp);
        if (message != null)
            setMessage(message);
    }

    public void setProgressBarValue(int value)
    {
        progressBar.setProgress(value);
    }

    public void setProgressBarProgressMax(int max)
    {
        // Progress is relative to max: with max 200, a value of 50 fills a quarter of the bar.
        progressBar.setMax(max);
    }
}
