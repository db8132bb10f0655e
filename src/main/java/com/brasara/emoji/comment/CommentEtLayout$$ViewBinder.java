/*
 * Wires the comment input bar's two views by resource id: bind finds the text field and the send
 * button in source, casts them, and stores them on the target, and unbind clears both references.
 * Both lookups are required, so a layout missing either id fails during bind instead of leaving a
 * null field.
 */
package com.brasara.emoji.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class CommentEtLayout$$ViewBinder<T extends CommentEtLayout> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comment_content_et, "field 'mCommentContentEt'");
        target.mCommentContentEt = finder.castView(view, R.id.comment_content_et, "field 'mCommentContentEt'");
        view = finder.findRequiredView(source, R.id.send_comment_view, "field 'mSendCommentView'");
        target.mSendCommentView = finder.castView(view, R.id.send_comment_view, "field 'mSendCommentView'");
    }

    @Override
    public void unbind(T target) {
        target.mCommentContentEt = null;
        target.mSendCommentView = null;
    }
}
