/*
 * Fills BackTopView's back label and back click area by id from a source, and clears them on
 * unbind. The other top-bar binders extend this one and call its bind and unbind first.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class BackTopView$$ViewBinder<T extends BackTopView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_tv, "field 'mBackTextView'");
        // castView throws with this description if the view with id back_tv is not a TextView.
        target.mBackTextView = finder.castView(view, R.id.back_tv, "field 'mBackTextView'");
        view = finder.findRequiredView(source, R.id.back_view, "field 'mBackView'");
        target.mBackView = view;
    }

    @Override
    public void unbind(T target) {
        target.mBackTextView = null;
        target.mBackView = null;
    }
}
