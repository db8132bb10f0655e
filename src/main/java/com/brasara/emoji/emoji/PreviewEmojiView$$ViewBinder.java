/*
 * Connects a PreviewEmojiView's fields to the views found by id in the source and attaches click
 * listeners that forward to the view's handler methods. unbind clears the same fields. The one
 * local `view` variable is reused for every lookup, so each listener has to be attached right
 * after its own lookup and before the next assignment.
 */
package com.brasara.emoji.emoji;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PreviewEmojiView$$ViewBinder<T extends PreviewEmojiView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.emoji_iamge_iv, "field 'mImageIv' and method 'onImageClick'");
        // Only the image field has a narrower type than View, so only it goes through castView,
        // which reports a type mismatch using the description.
        target.mImageIv = (SimpleDraweeView) finder.castView(view, R.id.emoji_iamge_iv, "field 'mImageIv'");
        // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the next
        // frame, so rapid double taps reach onImageClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.send_to_qq_view, "field 'mSendQQView' and method 'onQQClick'");
        target.mSendQQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQQClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.send_to_wx_view, "field 'mSendWXView' and method 'onWXClick'");
        target.mSendWXView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWXClick();
            }
        });
        // The download/collection container is bound without a listener; it is only needed so
        // hintDownloadCollection can hide it.
        view = (View) finder.findRequiredView(source, R.id.download_collection_ll, "field 'mDownloadCollectionView'");
        target.mDownloadCollectionView = view;
        view = (View) finder.findRequiredView(source, R.id.collection_view, "field 'mCollectionView' and method 'onCollectionClick'");
        target.mCollectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCollectionClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.download_view, "field 'mDownloadView' and method 'onDownloadClick'");
        target.mDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadClick();
            }
        });
        // Taps on the loading overlay go to onImageLoadingClick, so a tap while the image is still
        // loading still counts as an image tap.
        view = (View) finder.findRequiredView(source, R.id.emoji_iamge_loading_view, "field 'mLoadView' and method 'onImageLoadingClick'");
        target.mLoadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageLoadingClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mImageIv = null;
        target.mSendQQView = null;
        target.mSendWXView = null;
        target.mDownloadCollectionView = null;
        target.mCollectionView = null;
        target.mDownloadView = null;
        target.mLoadView = null;
    }
}
