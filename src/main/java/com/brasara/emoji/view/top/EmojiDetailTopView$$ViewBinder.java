/*
 * Extends the BackTopView binder with report_view. super is called first on bind and unbind, so
 * the back fields and mReportView are set and cleared together. findRequiredView throws if
 * report_view is absent.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class EmojiDetailTopView$$ViewBinder<T extends EmojiDetailTopView> extends BackTopView$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.report_view, "field 'mReportView'");
        target.mReportView = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mReportView = null;
    }
}
