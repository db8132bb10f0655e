/*
 * Binds StickerColor items to swatch cells for the sticker palette. Each cell shows a
 * StickerColorView with the item's colour and clicked state. While showNoneView is on, a colour of
 * 0 instead shows the none_iv mark, which is selected when the item is clicked.
 */
package com.brasara.emoji.ugc.gif.adapter;

import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.ugc.gif.sticker.StickerColor;
import com.brasara.emoji.ugc.gif.sticker.StickerColorView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The sticker colour swatches; a colour of 0 is "none", shown as its own mark while the stroke colour
 * tab is open.
 */
public class ColorAdapter extends BaseQuickAdapter<StickerColor, BaseViewHolder> {

    private int selectPos = 0;
    private boolean showNoneView = false;

    public ColorAdapter(int layoutResId, List<StickerColor> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerColor item) {
        StickerColorView colorView = helper.getView(R.id.color_view);
        // A colour of 0 appears as the mark only while showNoneView is on; otherwise it is drawn
        // as an ordinary swatch.
        boolean none = showNoneView && item.getColor() == 0;
        colorView.setColor(item.getColor());
        colorView.setClicked(item.isClicked());
        // INVISIBLE, not GONE, keeps the swatch's space, so the "none" cell stays the same size as
        // the others.
        colorView.setVisibility(none ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.none_iv).setVisibility(none ? View.VISIBLE : View.GONE);
        helper.getView(R.id.none_iv).setSelected(item.isClicked());
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }


    /**
     * This only stores the flag. Rows already bound do not change until the adapter is refreshed.
     */
    public void setShowNoneView(boolean showNoneView) {
        this.showNoneView = showNoneView;
    }
}
