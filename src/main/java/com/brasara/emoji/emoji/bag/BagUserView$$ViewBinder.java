/*
 * Binds the seven header views of BagUserView to their fields, casting the avatar to
 * SimpleDraweeView, the name and count to TextView, and the favorer row to SpacingLinearLayout. It
 * also gives the author area a debounced click listener that calls onAuthorClick. unbind sets
 * every bound field back to null.
 */
package com.brasara.emoji.emoji.bag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.view.SpacingLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class BagUserView$$ViewBinder<T extends BagUserView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bag_user_content_view, "field 'mBagUserContentView'");
    target.mBagUserContentView = view;
    // The author area is both stored and made clickable; the debounced listener drops rapid repeat
    // taps before calling onAuthorClick.
    view = finder.findRequiredView(source, R.id.bag_author_content_view, "field 'mBagAuthorContentView' and method 'onAuthorClick'");
    target.mBagAuthorContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAuthorClick();
      }
    });
    // Each findRequiredView fails when the id is absent, and castView fails when the view has a
    // different type.
    view = finder.findRequiredView(source, R.id.bag_author_avatar_iv, "field 'mAvatarIv'");
    target.mAvatarIv = (SimpleDraweeView) finder.castView(view, R.id.bag_author_avatar_iv, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.bag_author_name_tv, "field 'mNameTv'");
    target.mNameTv = (TextView) finder.castView(view, R.id.bag_author_name_tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.bag_favorer_avatar_ll, "field 'mFavorerLl'");
    target.mFavorerLl = (SpacingLinearLayout) finder.castView(view, R.id.bag_favorer_avatar_ll, "field 'mFavorerLl'");
    view = finder.findRequiredView(source, R.id.bag_favorer_content_view, "field 'mFavorerContentView'");
    target.mFavorerContentView = view;
    view = finder.findRequiredView(source, R.id.favorer_count_tv, "field 'mFavorerCountTv'");
    target.mFavorerCountTv = (TextView) finder.castView(view, R.id.favorer_count_tv, "field 'mFavorerCountTv'");
  }

  @Override public void unbind(T target) {
    target.mBagUserContentView = null;
    target.mBagAuthorContentView = null;
    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mFavorerLl = null;
    target.mFavorerContentView = null;
    target.mFavorerCountTv = null;
  }
}
