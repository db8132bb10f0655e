/*
 * Stores the header layout's image, loading indicator, description and ad container views into
 * EmojiDetailHeaderView's fields by id, and nulls those fields in unbind. There is no parent
 * binder and no click listener.
 */
package com.brasara.emoji.emoji.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmojiDetailHeaderView$$ViewBinder<T extends EmojiDetailHeaderView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.emoji_image_iv, "field 'mImageIv'");
        // castView checks that the view is a SimpleDraweeView before assigning it.
        target.mImageIv = finder.<SimpleDraweeView>castView(view, R.id.emoji_image_iv, "field 'mImageIv'");
        view = finder.findRequiredView(source, R.id.emoji_iamge_loading_view, "field 'mLoadView'");
        target.mLoadView = view;
        view = finder.findRequiredView(source, R.id.emoji_desc_tv, "field 'mDescTv'");
        target.mDescTv = finder.<TextView>castView(view, R.id.emoji_desc_tv, "field 'mDescTv'");
        view = finder.findRequiredView(source, R.id.fl_ad_container, "field 'adContainer'");
        target.adContainer = finder.<FrameLayout>castView(view, R.id.fl_ad_container, "field 'adContainer'");
    }

    @Override
    public void unbind(T target) {

        // unbind only clears the four fields that bind set.
        target.mImageIv = null;
        target.mLoadView = null;
        target.mDescTv = null;
        target.adContainer = null;

    }
}
