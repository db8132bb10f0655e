/*
 * Binds each filter row with its name, one shared thumbnail bitmap for every row, a lock icon from
 * position 2 onward while unLock is false, and the selected state on the row whose position equals
 * selectPosition. setSelectPosition and setBmp redraw every row, while setUnLock only stores the
 * flag, so a change shows on the next bind.
 */
package com.brasara.emoji.ugc.gif.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.ugc.gif.filter.GPUImageFilterTools;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The filter list: the first frame as the picture of each filter, its name, and a lock on the filters
 * past the first two until unlocked; the selected filter is marked.
 */
public class FilterAdapter extends BaseQuickAdapter<GPUImageFilterTools.FilterItem, BaseViewHolder> {

    private boolean unLock = false;
    /**
     * Starts at 0, so the first row is marked before any selection is made.
     */
    private int selectPosition = 0;
    private Bitmap bmp;

    public FilterAdapter(int layoutResId, List<GPUImageFilterTools.FilterItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GPUImageFilterTools.FilterItem item) {
        int position = helper.getAdapterPosition();
        ((TextView) helper.getView(R.id.filter_name_tv)).setText(item.getName());
        ImageView thumb = helper.getView(R.id.filter_iv);
        // Until setBmp runs, a row keeps whatever picture its ImageView already had.
        if (bmp != null) {
            thumb.setImageBitmap(bmp);
        }
        // Positions 0 and 1 never show the lock; with unLock false, position 2 shows it and
        // position 1 hides it.
        helper.getView(R.id.filter_lock_iv).setVisibility(!unLock && position > 1 ? View.VISIBLE : View.GONE);
        helper.itemView.setSelected(position == selectPosition);
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** Called from the loading thread; the rows are redrawn on the main thread. */
    public void setBmp(final Bitmap bmp) {
        // The field is set at once on the calling thread, while the redraw is posted to the main
        // looper because adapter notifications must run on the UI thread.
        this.bmp = bmp;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
