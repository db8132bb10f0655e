/*
 * Fills an EmojiDetailFooterView's two view fields by id, failing if either view is missing, and
 * on unbind sets both fields to null so the views are released.
 */
package com.brasara.emoji.emoji.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class EmojiDetailFooterView$$ViewBinder<T extends EmojiDetailFooterView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.add_comment_view, "field 'mAddCommentView'");
        target.mAddCommentView = view;
        view = finder.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        target.mContentView = view;
    }

    @Override
    public void unbind(T target) {
        target.mAddCommentView = null;
        target.mContentView = null;
    }
}
