/*
 * Subclass of the same-package SearchView that adds no behaviour of its own. Each of its four
 * constructors passes its arguments unchanged to the matching SearchView constructor.
 */
package com.brasara.emoji.view.search;

import android.content.Context;
import android.util.AttributeSet;

public class TopSearchView extends SearchView {
    public TopSearchView(Context context) {
        super(context);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
