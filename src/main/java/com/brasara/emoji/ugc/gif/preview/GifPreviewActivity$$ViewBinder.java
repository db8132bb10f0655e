/*
 * Connects the preview screen's layout to its activity. bind looks up each view by resource id,
 * casts it into the matching field of the target and attaches click handlers. unbind clears those
 * fields again. Every lookup is required, so the layout must contain all listed ids before bind
 * returns. The eight clickable ids all forward to the target's single onViewClicked, which tells
 * them apart by view id, so a new button needs both a lookup here and a case there.
 */
package com.brasara.emoji.ugc.gif.preview;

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
import com.jaygoo.widget.RangeSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * T may be the activity or any subclass of it; each field assignment below writes straight into
 * package-visible fields of that target.
 */
public class GifPreviewActivity$$ViewBinder<T extends com.brasara.emoji.ugc.gif.preview.GifPreviewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The finder resolves ids against source. The quoted description only goes into the error that
     * findRequiredView raises when an id is absent, or that castView raises when the view has
     * another type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The one local is reused for every lookup, so the listeners below reach the activity
        // through the final target parameter rather than through this variable.
        view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
        target.seekbar = finder.<IndicatorSeekBar>castView(view, R.id.seekbar, "field 'seekbar'");
        view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
        target.tvDuration = finder.<TextView>castView(view, R.id.tv_duration, "field 'tvDuration'");
        view = finder.findRequiredView(source, R.id.seek_layout, "field 'seekLayout'");
        target.seekLayout = finder.<LinearLayout>castView(view, R.id.seek_layout, "field 'seekLayout'");
        view = finder.findRequiredView(source, R.id.gif_shuffling_rv, "field 'gifShufflingRv'");
        target.gifShufflingRv = finder.<RecyclerView>castView(view, R.id.gif_shuffling_rv, "field 'gifShufflingRv'");
        view = finder.findRequiredView(source, R.id.gif_shuffling_root, "field 'gifShufflingRoot'");
        target.gifShufflingRoot = finder.<RelativeLayout>castView(view, R.id.gif_shuffling_root, "field 'gifShufflingRoot'");
        view = finder.findRequiredView(source, R.id.filter_seekbar, "field 'filterSeekbar'");
        target.filterSeekbar = finder.<RangeSeekBar>castView(view, R.id.filter_seekbar, "field 'filterSeekbar'");
        view = finder.findRequiredView(source, R.id.filter_rv, "field 'filterRv'");
        target.filterRv = finder.<RecyclerView>castView(view, R.id.filter_rv, "field 'filterRv'");
        view = finder.findRequiredView(source, R.id.filter_root, "field 'filterRoot'");
        target.filterRoot = finder.<RelativeLayout>castView(view, R.id.filter_root, "field 'filterRoot'");
        // A view that is both a field and a click source is looked up once: its field is assigned
        // first, then the same view gets its listener.
        view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause' and method 'onViewClicked'");
        target.btnPlayPause = finder.<ImageView>castView(view, R.id.btn_play_pause, "field 'btnPlayPause'");
        // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
        // main thread after the previous one, so one fast double tap reaches onViewClicked only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_reverse, "field 'btnReverse' and method 'onViewClicked'");
        target.btnReverse = finder.<ImageView>castView(view, R.id.btn_reverse, "field 'btnReverse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onViewClicked'");
        target.btnFilter = finder.<ImageView>castView(view, R.id.btn_filter, "field 'btnFilter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_text, "field 'btnText' and method 'onViewClicked'");
        target.btnText = finder.<ImageView>castView(view, R.id.btn_text, "field 'btnText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.<TextView>castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.gif_iv_root, "field 'gifImageView'");
        target.gifImageView = finder.<GifImageView>castView(view, R.id.gif_iv_root, "field 'gifImageView'");
        // From here on the ids are click-only: no field holds them, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.btn_cut, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.done_tv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.choose_frame_iv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the fourteen bound fields are nulled; the click listeners stay attached to their views.
     * After this call, any read of a bound field in the activity sees null.
     */
    @Override public void unbind(T target) {
        target.seekbar = null;
        target.tvDuration = null;
        target.seekLayout = null;
        target.gifShufflingRv = null;
        target.gifShufflingRoot = null;
        target.filterSeekbar = null;
        target.filterRv = null;
        target.filterRoot = null;
        target.btnPlayPause = null;
        target.btnReverse = null;
        target.btnFilter = null;
        target.btnText = null;
        target.titleTv = null;
        target.gifImageView = null;
    }
}
