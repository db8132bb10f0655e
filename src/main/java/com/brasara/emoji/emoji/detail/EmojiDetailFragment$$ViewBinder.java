/*
 * Connects the emoji detail layout to EmojiDetailFragment's fields and click handlers, after the
 * comment-screen binder has done its own bindings. bind finds each required view by id in the
 * source and stores it on the target. For four views it also attaches a debouncing click listener
 * that calls the matching target method. The two send views get only a listener and are kept in no
 * field. unbind clears the three stored fields after the parent clears its own.
 */
package com.brasara.emoji.emoji.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.comment.CommentFragment$$ViewBinder;
import com.brasara.emoji.comment.CommentTypeSectionView;

public class EmojiDetailFragment$$ViewBinder<T extends EmojiDetailFragment> extends CommentFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent's bindings run first, so inherited views exist before this subclass adds its
        // own.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails, citing the given description, when the layout has no view with
        // this id.
        view = finder.findRequiredView(source, R.id.collection_view, "field 'mCollectionView' and method 'onCollectionClick'");
        target.mCollectionView = view;
        // DebouncingOnClickListener ignores clicks that come right after one it has already
        // handled, so a quick double tap calls onCollectionClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCollectionClick();
            }
        });
        view = finder.findRequiredView(source, R.id.top_comment_section_view, "field 'mTopSectionView'");
        // castView checks the found view against CommentTypeSectionView before it is stored in the
        // field.
        target.mTopSectionView = finder.<CommentTypeSectionView>castView(view, R.id.top_comment_section_view, "field 'mTopSectionView'");
        view = finder.findRequiredView(source, R.id.download_view, "field 'mDownloadView' and method 'onDownloadClick'");
        target.mDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadClick();
            }
        });
        view = finder.findRequiredView(source, R.id.send_to_qq_view, "method 'onQQClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQQClick();
            }
        });
        view = finder.findRequiredView(source, R.id.send_to_wx_view, "method 'onWXClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWXClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the fields this class set are cleared; the listeners stay on views that are about
        // to be released.
        target.mCollectionView = null;
        target.mTopSectionView = null;
        target.mDownloadView = null;
    }
}
