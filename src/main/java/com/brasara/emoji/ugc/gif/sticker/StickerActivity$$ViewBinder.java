/*
 * Connects StickerActivity's annotated view fields to the inflated layout and clears them again.
 * bind looks up each required view by id from source and casts it into the matching field on
 * target. For the back and done buttons it also installs a debouncing click listener that forwards
 * to target.onViewClicked. unbind nulls every field that bind set, but leaves the click listeners
 * on their views.
 */
package com.brasara.emoji.ugc.gif.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brasara.emoji.R;
import com.brasara.emoji.ugc.gif.GifImageView;
import com.brasara.emoji.ugc.gif.StickerEditView;
import com.jaygoo.widget.RangeSeekBar;

public class StickerActivity$$ViewBinder<T extends StickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener must stay directly after
    // its own findRequiredView or the listener would land on the wrong view.
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing wrapper filters rapid repeated taps, so a quick double tap on back or done
    // does not run onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sticker_title_tv, "field 'stickerTitleTv'");
    target.stickerTitleTv = finder.castView(view, R.id.sticker_title_tv, "field 'stickerTitleTv'");
    view = finder.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onViewClicked'");
    target.btnDone = finder.castView(view, R.id.btn_done, "field 'btnDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gif_iv_root, "field 'gifIvRoot'");
    target.gifIvRoot = finder.castView(view, R.id.gif_iv_root, "field 'gifIvRoot'");
    view = finder.findRequiredView(source, R.id.seek_layout, "field 'seekLayout'");
    target.seekLayout = finder.castView(view, R.id.seek_layout, "field 'seekLayout'");
    view = finder.findRequiredView(source, R.id.gif_shuffling_rv, "field 'gifShufflingRv'");
    target.gifShufflingRv = finder.castView(view, R.id.gif_shuffling_rv, "field 'gifShufflingRv'");
    view = finder.findRequiredView(source, R.id.gif_shuffling_root, "field 'gifShufflingRoot'");
    target.gifShufflingRoot = finder.castView(view, R.id.gif_shuffling_root, "field 'gifShufflingRoot'");
    view = finder.findRequiredView(source, R.id.sticker_edit_root, "field 'stickerEditView'");
    target.stickerEditView = finder.castView(view, R.id.sticker_edit_root, "field 'stickerEditView'");
    view = finder.findRequiredView(source, R.id.range_seekbar, "field 'rangeSeekBar'");
    target.rangeSeekBar = finder.castView(view, R.id.range_seekbar, "field 'rangeSeekBar'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same set that bind filled, so any later access from the activity
    // sees null.
    target.btnBack = null;
    target.stickerTitleTv = null;
    target.btnDone = null;
    target.gifIvRoot = null;
    target.seekLayout = null;
    target.gifShufflingRv = null;
    target.gifShufflingRoot = null;
    target.stickerEditView = null;
    target.rangeSeekBar = null;
  }
}
