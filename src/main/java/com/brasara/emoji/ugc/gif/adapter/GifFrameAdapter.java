/*
 * Binds each frame path to a quarter-scale thumbnail and colours the frame_indicator of the row at
 * delItem, leaving every other row transparent. setDelItem redraws only the old and new rows, and
 * setSetIndicatorBgWhite switches the mark colour for later binds.
 */
package com.brasara.emoji.ugc.gif.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.brasara.emoji.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The row of frames under the GIF: a small picture of each frame file, with the frame now playing
 * marked by its indicator (white instead of yellow where the background is dark).
 */
public class GifFrameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no frame is marked.
     */
    private int delItem = -1;
    private boolean setIndicatorBgWhite = false;

    public GifFrameAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes every fourth pixel per side, so a 400x400 frame becomes 100x100
        // in memory.
        options.inSampleSize = 4;
        ((ImageView) helper.getView(R.id.frame_iv)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        int markColor = setIndicatorBgWhite ? Color.WHITE : Color.rgb(0xFF, 0xB3, 0x00);
        helper.getView(R.id.frame_indicator).setBackgroundColor(helper.getAdapterPosition() == delItem ? markColor : Color.TRANSPARENT);
    }

    /** Marks the frame at this position as the one now playing. */
    public void setDelItem(int position) {
        // The old row must be redrawn as well so its mark is cleared; out-of-range positions, such
        // as the starting -1, are skipped.
        int old = delItem;
        delItem = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void setSetIndicatorBgWhite(boolean setIndicatorBgWhite) {
        this.setIndicatorBgWhite = setIndicatorBgWhite;
    }
}
