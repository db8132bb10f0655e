/*
 * Looks up the category name text view and the tag flow layout in an inflated CategoryTagItemView
 * and assigns them to its fields; unbind clears both references again.
 */
package com.brasara.emoji.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

import org.apmem.tools.layouts.FlowLayout;

public class CategoryTagItemView$$ViewBinder<T extends CategoryTagItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted field name appears in that
    // error, so each layout id must match its field.
    view = finder.findRequiredView(source, R.id.category_name_tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.category_name_tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.tag_fl, "field 'mTagContentFl'");
    target.mTagContentFl = finder.castView(view, R.id.tag_fl, "field 'mTagContentFl'");
  }

  @Override public void unbind(T target) {
    target.mNameTv = null;
    target.mTagContentFl = null;
  }
}
