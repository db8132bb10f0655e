/*
 * A plain back top bar that adds nothing to BackTopView except its own layout, store_top_view. The
 * static factories inflate that layout with no parent, and the cast in them holds only if the
 * layout's root is a StoreTopView.
 */
package com.brasara.emoji.view.top;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brasara.emoji.R;

public class StoreTopView extends BackTopView {
    public static StoreTopView getInstance(LayoutInflater inflater) {
        return (StoreTopView) inflater.inflate(R.layout.store_top_view, null);
    }

    public static StoreTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public StoreTopView(Context context) {
        super(context);
    }

    public StoreTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, so this overload is marked for
     * Lollipop and callers must use it only on that level or later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
