/*
 * Extends the base binder to also bind the required ListView; a layout without it fails at bind
 * time with the field name in the message. Unbind clears the list after the base fields.
 */
package com.brasara.emoji.view.list;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;

public class ListsFragment$$ViewBinder<T extends ListsFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mListView = null;
  }
}
