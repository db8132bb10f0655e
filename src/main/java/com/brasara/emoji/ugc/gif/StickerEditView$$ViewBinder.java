/*
 * Connects a StickerEditView to the views of its inflated layout. bind looks up each required view
 * by resource ID in the source and casts it into the matching field of the target. It also
 * attaches listeners that forward clicks on four toolbar buttons to the target's onViewClicked.
 * unbind later clears every field that bind set. bind has to run before the target touches any of
 * these fields, because they are all null until then.
 */
package com.brasara.emoji.ugc.gif;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;

/**
 * Generic over StickerEditView and its subclasses. It reads and writes the target's
 * package-private fields directly, which is why it has to sit in the same package as the target.
 */
public class StickerEditView$$ViewBinder<T extends StickerEditView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which throws an exception naming the field when the
   * ID is absent. A layout missing any of these views therefore fails binding at the first gap
   * instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. After a button is cast, this same reference receives that button's
    // click listener before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.btn_up_add_sticker, "field 'btnUpAddSticker' and method 'onViewClicked'");
    target.btnUpAddSticker = finder.castView(view, R.id.btn_up_add_sticker, "field 'btnUpAddSticker'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap on a toolbar button
    // reaches onViewClicked once. All four buttons share that one handler, which tells them apart
    // by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_up_keyboard, "field 'btnUpKeyboard' and method 'onViewClicked'");
    target.btnUpKeyboard = finder.castView(view, R.id.btn_up_keyboard, "field 'btnUpKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_up_color, "field 'btnUpColor' and method 'onViewClicked'");
    target.btnUpColor = finder.castView(view, R.id.btn_up_color, "field 'btnUpColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_up_typeface, "field 'btnUpTypeface' and method 'onViewClicked'");
    target.btnUpTypeface = finder.castView(view, R.id.btn_up_typeface, "field 'btnUpTypeface'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three fields use the platform IDs tabs, tabcontent and tabhost, which a TabHost relies
    // on to find its widget and content frame when setup is called.
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, android.R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.rv_sticker_color, "field 'rvStickerColor'");
    target.rvStickerColor = finder.castView(view, R.id.rv_sticker_color, "field 'rvStickerColor'");
    view = finder.findRequiredView(source, R.id.stroke_tv, "field 'strokeTv'");
    target.strokeTv = finder.castView(view, R.id.stroke_tv, "field 'strokeTv'");
    view = finder.findRequiredView(source, R.id.stroke_seek, "field 'strokeSeek'");
    target.strokeSeek = finder.castView(view, R.id.stroke_seek, "field 'strokeSeek'");
    view = finder.findRequiredView(source, R.id.stroke_value_tv, "field 'strokeValueTv'");
    target.strokeValueTv = finder.castView(view, R.id.stroke_value_tv, "field 'strokeValueTv'");
    view = finder.findRequiredView(source, R.id.blur_tv, "field 'blurTv'");
    target.blurTv = finder.castView(view, R.id.blur_tv, "field 'blurTv'");
    view = finder.findRequiredView(source, R.id.blur_seek, "field 'blurSeek'");
    target.blurSeek = finder.castView(view, R.id.blur_seek, "field 'blurSeek'");
    view = finder.findRequiredView(source, R.id.text_stroke_layout, "field 'textStrokeLayout'");
    target.textStrokeLayout = finder.castView(view, R.id.text_stroke_layout, "field 'textStrokeLayout'");
    view = finder.findRequiredView(source, android.R.id.tabcontent, "field 'tabcontent'");
    target.tabcontent = finder.castView(view, android.R.id.tabcontent, "field 'tabcontent'");
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabhost'");
    target.tabhost = finder.castView(view, android.R.id.tabhost, "field 'tabhost'");
    view = finder.findRequiredView(source, R.id.rv_sticker_typeface, "field 'rvStickerTypeface'");
    target.rvStickerTypeface = finder.castView(view, R.id.rv_sticker_typeface, "field 'rvStickerTypeface'");
    // If the source is the view that carries this ID, the lookup returns the source itself,
    // because findViewById also checks the view it is called on.
    view = finder.findRequiredView(source, R.id.sticker_edit_root, "field 'stickerEditRoot'");
    target.stickerEditRoot = finder.castView(view, R.id.sticker_edit_root, "field 'stickerEditRoot'");
    view = finder.findRequiredView(source, R.id.edit_bg_iv, "field 'editBgIv'");
    target.editBgIv = finder.castView(view, R.id.edit_bg_iv, "field 'editBgIv'");
    view = finder.findRequiredView(source, R.id.edit_sticker, "field 'editSticker'");
    target.editSticker = finder.castView(view, R.id.edit_sticker, "field 'editSticker'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    view = finder.findRequiredView(source, R.id.blur_val_tv, "field 'blurValueTv'");
    target.blurValueTv = finder.castView(view, R.id.blur_val_tv, "field 'blurValueTv'");
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    view = finder.findRequiredView(source, R.id.sticker_edit_tools, "field 'stickerEditTools'");
    target.stickerEditTools = finder.castView(view, R.id.sticker_edit_tools, "field 'stickerEditTools'");
    view = finder.findRequiredView(source, R.id.arrow_down_iv, "field 'arrowDownIv'");
    target.arrowDownIv = finder.castView(view, R.id.arrow_down_iv, "field 'arrowDownIv'");
  }

  /**
   * Nulls the same twenty-three fields that bind set, in the same order, so the target stops
   * referencing the views. The click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.btnUpAddSticker = null;
    target.btnUpKeyboard = null;
    target.btnUpColor = null;
    target.btnUpTypeface = null;
    target.tabs = null;
    target.rvStickerColor = null;
    target.strokeTv = null;
    target.strokeSeek = null;
    target.strokeValueTv = null;
    target.blurTv = null;
    target.blurSeek = null;
    target.textStrokeLayout = null;
    target.tabcontent = null;
    target.tabhost = null;
    target.rvStickerTypeface = null;
    target.stickerEditRoot = null;
    target.editBgIv = null;
    target.editSticker = null;
    target.editLayout = null;
    target.blurValueTv = null;
    target.bottomLl = null;
    target.stickerEditTools = null;
    target.arrowDownIv = null;
  }
}
