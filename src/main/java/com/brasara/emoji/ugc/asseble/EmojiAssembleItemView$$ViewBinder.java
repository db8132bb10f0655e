/*
 * Binds EmojiAssembleItemView's two image fields to the views with ids emoji_outline_iv and
 * emoji_face_iv, and clears them again on unbind.
 */
package com.brasara.emoji.ugc.asseble;

import android.view.View;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmojiAssembleItemView$$ViewBinder<T extends EmojiAssembleItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the id is absent from the
        // source layout.
        view = (View) finder.findRequiredView(source, R.id.emoji_outline_iv, "field 'mOutlineView'");
        target.mOutlineView = (SimpleDraweeView) finder.castView(view, R.id.emoji_outline_iv, "field 'mOutlineView'");
        view = (View) finder.findRequiredView(source, R.id.emoji_face_iv, "field 'mFaceView'");
        target.mFaceView = (SimpleDraweeView) finder.castView(view, R.id.emoji_face_iv, "field 'mFaceView'");
    }

    @Override
    public void unbind(T target) {
        target.mOutlineView = null;
        target.mFaceView = null;
    }
}
