/*
 * Binds each typeface tile with its inactive picture, a label made from the gif_typeface string
 * plus the 1-based position, the selected state from the item's own active flag, and a lock from
 * position 3 on while unLock is false.
 */
package com.brasara.emoji.ugc.gif.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.ugc.gif.sticker.StickerTypeface;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The typeface tiles: each typeface's picture and number, the active one marked, and a lock on all but the first
 * three until unlocked.
 */
public class StickerTypefaceAdapter extends BaseQuickAdapter<StickerTypeface, BaseViewHolder> {

    private boolean unLock = false;

    public StickerTypefaceAdapter(int layoutResId, List<StickerTypeface> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerTypeface item) {
        int position = helper.getAdapterPosition();
        ImageView typefaceIv = helper.getView(R.id.typeface_iv);
        typefaceIv.setImageResource(item.getBgInActiveResId());
        ((TextView) helper.getView(R.id.typeface_tv)).setText(helper.itemView.getContext().getString(R.string.gif_typeface) + (position + 1));
        helper.itemView.setSelected(item.isActive());
        // Positions 0 to 2 never show the lock. setUnLock does not redraw, so a change shows only
        // on the next bind.
        helper.getView(R.id.typeface_lock_iv).setVisibility(!unLock && position >= 3 ? View.VISIBLE : View.GONE);
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }
}
