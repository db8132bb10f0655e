/*
 * Binds an OwnBagEmojiFragment after the parent list binder has bound its own views, routing
 * debounced clicks on the upload view to onUploadEmojiClick; unbinding only defers to the parent,
 * as no field here holds a view.
 */
package com.brasara.emoji.emoji.bag.own;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.emoji.EmojiListFragment$$ViewBinder;

public class OwnBagEmojiFragment$$ViewBinder<T extends OwnBagEmojiFragment> extends EmojiListFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // If the layout lacks upload_emoji_view this call fails, and the description string names
        // the method in that error.
        view = finder.findRequiredView(source, R.id.upload_emoji_view, "method 'onUploadEmojiClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUploadEmojiClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
    }
}
