/*
 * Butter Knife binder for the collection dialog activity. bind finds the create-bag view, stores
 * it in the target's mCreateView, and attaches debounced click listeners that call
 * onCreateBagClick and onOkClick. unbind clears only the stored field.
 */
package com.brasara.emoji.emoji;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

public class CollectionEmojiDialogAcitivity$$ViewBinder<T extends com.brasara.emoji.emoji.CollectionEmojiDialogAcitivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the view is absent, and the description string names the
        // field and method in that error.
        view = finder.findRequiredView(source, R.id.create_emoji_bag_view, "field 'mCreateView' and method 'onCreateBagClick'");
        target.mCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateBagClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ok_view, "method 'onOkClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The click listeners stay attached to their views; only the field reference is dropped.
        target.mCreateView = null;
    }
}
