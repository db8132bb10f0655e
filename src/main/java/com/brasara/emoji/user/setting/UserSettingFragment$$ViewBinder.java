/*
 * Wires the UserSettingFragment's views. bind() looks up each required view by id in source and
 * stores it in the matching fragment field, casting where the field type is narrower than View. It
 * attaches debouncing click listeners to the avatar, nickname, sex and logout rows, and each
 * listener forwards to the fragment's handler. unbind() nulls all seven fields, so the fragment
 * holds no views after teardown.
 */
package com.brasara.emoji.user.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserSettingFragment$$ViewBinder<T extends UserSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_head_iv, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.user_head_iv, "field 'mAvatarIv'");
    // This row is both stored in a field and given a click handler, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.modify_avatar_view, "field 'mModifyAvatarView' and method 'onModifyAvatarClick'");
    target.mModifyAvatarView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap does not open the avatar
    // dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyAvatarClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nickname_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.nickname_tv, "field 'mNameTv'");
    view = (View) finder.findRequiredView(source, R.id.sex_tv, "field 'mSexTv'");
    target.mSexTv = finder.castView(view, R.id.sex_tv, "field 'mSexTv'");
    view = (View) finder.findRequiredView(source, R.id.nickname_view, "field 'mModifyNameView' and method 'onNameClick'");
    target.mModifyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.sex_view, "field 'mModifySexView' and method 'onSexClick'");
    target.mModifySexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSexClick();
      }
    });
    // The logout row's listener forwards to onLoginoutClick, which decides between a VIP dialog
    // and a plain confirmation.
    view = (View) finder.findRequiredView(source, R.id.login_out_view, "field 'mLoginOutView' and method 'onLoginoutClick'");
    target.mLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginoutClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every reference set in bind so the fragment does not keep a destroyed view tree
    // alive.
    target.mAvatarIv = null;
    target.mModifyAvatarView = null;
    target.mNameTv = null;
    target.mSexTv = null;
    target.mModifyNameView = null;
    target.mModifySexView = null;
    target.mLoginOutView = null;
  }
}
