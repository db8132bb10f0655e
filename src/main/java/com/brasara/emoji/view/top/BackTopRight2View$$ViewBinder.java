/*
 * Extends the BackTopView binder, so one bind call fills both the back fields and the four
 * right-hand fields of BackTopRight2View. super.bind runs first and super.unbind likewise, so the
 * parent's fields are set or cleared together with these.
 */
package com.brasara.emoji.view.top;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class BackTopRight2View$$ViewBinder<T extends BackTopRight2View> extends BackTopView$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.right_view1, "field 'mView1'");
        target.mView1 = view;
        view = finder.findRequiredView(source, R.id.right_view2, "field 'mView2'");
        target.mView2 = view;
        // castView throws with this field description if right_icon1 is not an ImageView. The
        // layout's two icon elements must therefore be ImageViews.
        view = finder.findRequiredView(source, R.id.right_icon1, "field 'mIconView1'");
        target.mIconView1 = finder.castView(view, R.id.right_icon1, "field 'mIconView1'");
        view = finder.findRequiredView(source, R.id.right_icon2, "field 'mIconView2'");
        target.mIconView2 = finder.castView(view, R.id.right_icon2, "field 'mIconView2'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mView1 = null;
        target.mView2 = null;
        target.mIconView1 = null;
        target.mIconView2 = null;
    }
}
