/*
 * Adds download_view to the BackTopRight2View binder chain. bind and unbind run the parent chain
 * first, so the back, right-hand and download fields are all set or cleared in one call.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class DetailTopView$$ViewBinder<T extends DetailTopView> extends BackTopRight2View$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.download_view, "field 'mDownloadView'");
        target.mDownloadView = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mDownloadView = null;
    }
}
