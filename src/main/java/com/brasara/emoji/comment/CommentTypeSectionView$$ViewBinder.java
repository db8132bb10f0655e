/*
 * Connects the section header's fields to its layout: the icon and title are found and cast to
 * their widget types, and the add-comment control is stored as a plain View. Each lookup is
 * required, so a missing id fails during bind; unbind nulls all three fields.
 */
package com.brasara.emoji.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class CommentTypeSectionView$$ViewBinder<T extends CommentTypeSectionView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comment_type_iv, "field 'mIconIv'");
        target.mIconIv = finder.castView(view, R.id.comment_type_iv, "field 'mIconIv'");
        view = finder.findRequiredView(source, R.id.comment_type_tv, "field 'mTypeNameTv'");
        target.mTypeNameTv = finder.castView(view, R.id.comment_type_tv, "field 'mTypeNameTv'");
        view = finder.findRequiredView(source, R.id.add_comment_view, "field 'mAddCommentView'");
        target.mAddCommentView = view;
    }

    @Override
    public void unbind(T target) {
        target.mIconIv = null;
        target.mTypeNameTv = null;
        target.mAddCommentView = null;
    }
}
