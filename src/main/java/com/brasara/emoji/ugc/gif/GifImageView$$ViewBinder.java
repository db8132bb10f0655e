/*
 * Binds GifImageView's six view fields to views in its inflated layout. bind looks up each id in
 * the layout with findRequiredView and casts it to the field's type. The quoted field name is used
 * in the error raised when an id is absent. unbind later sets each field back to null.
 */
package com.brasara.emoji.ugc.gif;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.xiaopo.flying.sticker.StickerView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GifImageView$$ViewBinder<T extends GifImageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gif_gpuIv, "field 'gpuImageView'");
    target.gpuImageView = finder.castView(view, R.id.gif_gpuIv, "field 'gpuImageView'");
    view = finder.findRequiredView(source, R.id.filter_value_tv, "field 'filterValTv'");
    target.filterValTv = finder.castView(view, R.id.filter_value_tv, "field 'filterValTv'");
    view = finder.findRequiredView(source, R.id.watermark_delete_iv, "field 'waterMarkDelIv'");
    target.waterMarkDelIv = finder.castView(view, R.id.watermark_delete_iv, "field 'waterMarkDelIv'");
    view = finder.findRequiredView(source, R.id.watermark_iv, "field 'waterMarkIv'");
    target.waterMarkIv = finder.castView(view, R.id.watermark_iv, "field 'waterMarkIv'");
    view = finder.findRequiredView(source, R.id.sticker_view, "field 'stickerView'");
    target.stickerView = finder.castView(view, R.id.sticker_view, "field 'stickerView'");
    view = finder.findRequiredView(source, R.id.gif_iv, "field 'gifIv'");
    target.gifIv = finder.castView(view, R.id.gif_iv, "field 'gifIv'");
  }

  /**
   * After this runs, any GifImageView callback that still fires sees null views, which is why its
   * VIP-event handler checks waterMarkDelIv for null.
   */
  @Override public void unbind(T target) {
    target.gpuImageView = null;
    target.filterValTv = null;
    target.waterMarkDelIv = null;
    target.waterMarkIv = null;
    target.stickerView = null;
    target.gifIv = null;
  }
}
