/*
 * Lets a bean create its row view once, then fill it per position.
 */
package com.brasara.emoji.model.beanadapter;

import android.content.Context;
import android.view.View;

public interface ViewBeanAdapter<T> {
    public View createView(Context context);
    public void updateView(View view, int position, T t);
}
