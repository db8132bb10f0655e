/*
 * Looks up the four views of an OwnBagItemView by id, casts them into the item's fields and wires
 * its clicks: the selection view calls onSelectedClick and the whole item calls OnClick, both
 * through debouncing listeners. unbind sets the four fields back to null.
 */
package com.brasara.emoji.bag.own;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class OwnBagItemView$$ViewBinder<T extends OwnBagItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bag_cover_iv, "field 'mCoverIv'");
        target.mCoverIv = finder.castView(view, R.id.bag_cover_iv, "field 'mCoverIv'");
        view = finder.findRequiredView(source, R.id.bag_name_tv, "field 'mNameTv'");
        target.mNameTv = finder.castView(view, R.id.bag_name_tv, "field 'mNameTv'");
        view = finder.findRequiredView(source, R.id.bag_count_tv, "field 'mCountTv'");
        target.mCountTv = finder.castView(view, R.id.bag_count_tv, "field 'mCountTv'");
        // findRequiredView throws when the id is missing from the layout, and the message text
        // names the field and the click handler for that error.
        view = finder.findRequiredView(source, R.id.bag_selected_cb, "field 'mSelectedView' and method 'onSelectedClick'");
        target.mSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSelectedClick();
            }
        });
        // The item view itself is made a click target here, so tapping anywhere on the row toggles
        // the selection just as tapping the selection view does, since onSelectedClick only
        // forwards to OnClick.
        view = target;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.OnClick();
            }
        });
    }

    @Override public void unbind(T target) {
        target.mCoverIv = null;
        target.mNameTv = null;
        target.mCountTv = null;
        target.mSelectedView = null;
    }
}
