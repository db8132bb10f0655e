/*
 * Adds ok_view to the BackTopView binder. bind and unbind call the parent first, so mOkView and
 * the back fields are set and cleared together. A missing ok_view makes bind throw.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class OkTopView$$ViewBinder<T extends OkTopView> extends BackTopView$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.ok_view, "field 'mOkView'");
        target.mOkView = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mOkView = null;
    }
}
