/*
 * Wires the seven header views of UserInfoView into its fields and hooks the avatar and edit views
 * to their click methods. unbind clears the same seven fields. Each view is required, so a layout
 * missing any of these ids fails at bind time instead of leaving a null field.
 */
package com.brasara.emoji.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserInfoView$$ViewBinder<T extends UserInfoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the click method. It is what appears in the
    // error if the id is absent.
    view = finder.findRequiredView(source, R.id.user_info_avatar_iv, "field 'mAvatarIv' and method 'onAvatarClick'");
    target.mAvatarIv = finder.castView(view, R.id.user_info_avatar_iv, "field 'mAvatarIv'");
    // The debouncing listener drops a repeated click that lands before its reset runs, so a fast
    // double tap counts once toward the avatar click counter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_name_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.user_info_name_tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.user_info_number_tv, "field 'mNumTv'");
    target.mNumTv = finder.castView(view, R.id.user_info_number_tv, "field 'mNumTv'");
    view = finder.findRequiredView(source, R.id.edit_info_view, "field 'mEditView' and method 'onEditClick'");
    // Stored as a plain View, so no cast is needed and only the id lookup can fail.
    target.mEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_iv, "field 'vipIv'");
    target.vipIv = finder.castView(view, R.id.vip_iv, "field 'vipIv'");
    view = finder.findRequiredView(source, R.id.update_vip, "field 'updateVip'");
    target.updateVip = finder.castView(view, R.id.update_vip, "field 'updateVip'");
    view = finder.findRequiredView(source, R.id.vip_end_tv, "field 'vipEndTv'");
    target.vipEndTv = finder.castView(view, R.id.vip_end_tv, "field 'vipEndTv'");
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views.
    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mNumTv = null;
    target.mEditView = null;
    target.vipIv = null;
    target.updateVip = null;
    target.vipEndTv = null;
  }
}
