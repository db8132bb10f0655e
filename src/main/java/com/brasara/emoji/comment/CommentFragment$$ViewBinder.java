/*
 * Extends the list fragment's binding with the comment screen's own views. After the parent binds
 * its fields, bind stores the input bar and the cover view laid over the list, and routes cover
 * clicks to onListCoverClick through a debouncing listener. unbind lets the parent clear its
 * references first, then nulls these two.
 */
package com.brasara.emoji.comment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.view.list.ListsFragment$$ViewBinder;

public class CommentFragment$$ViewBinder<T extends CommentFragment> extends ListsFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.bottom_et_rl, "field 'mCommentEtView'");
        target.mCommentEtView = finder.castView(view, R.id.bottom_et_rl, "field 'mCommentEtView'");
        view = finder.findRequiredView(source, R.id.list_cover_view, "field 'mListCoverView' and method 'onListCoverClick'");
        target.mListCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onListCoverClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mCommentEtView = null;
        target.mListCoverView = null;
    }
}
