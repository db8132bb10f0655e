/*
 * Builder that collects picker options and passes them to MultiImageSelectorActivity as intent
 * extras. Call create(), chain showCamera, count or multi as needed, then start, which launches
 * the picker for a result under the given request code.
 */
package com.brasara.emoji.ImageHelper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the in-app image picker (MultiImageSelectorActivity). The chosen file paths come back
 * to onActivityResult as an ArrayList&lt;String&gt; under EXTRA_RESULT.
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    /**
     * These defaults match the activity's own fallbacks, so create().start() and an intent with no
     * extras behave alike.
     */
    private boolean mShowCamera = true;

    private int mMaxCount = 9;

    private int mMode = MultiImageSelectorActivity.MODE_MULTI;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * No range check here; the activity uses the value as its selection cap, so 0 refuses every
     * pick.
     */
    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    public MultiImageSelector multi() {
        mMode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
