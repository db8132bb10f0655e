/*
 * Keeps a single selected item in a grid of EmojiAssebleBean cells and broadcasts each change of
 * selection. The base class's item-click stream feeds doItemClick. It marks the clicked bean as
 * selected and clears the previous one. It colours the clicked cell's border and posts a cancel
 * event carrying the previous bean, so that bean's cell can repaint itself. It then posts an
 * outline or face event when the bean's id matches the id of its nested part. mLastSelectedBean is
 * the only state kept between clicks.
 */
package com.brasara.emoji.ugc.asseble;

import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiAssebleBean;
import com.brasara.emoji.event.EmojiAssebleSelectedCancelEvent;
import com.brasara.emoji.event.EmojiFaceSelectedEvent;
import com.brasara.emoji.event.EmojiOutlineSelectedEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.list.GridsFragment;
import com.elbevia.ItemClickInfo;

import rx.functions.Action1;

public abstract class EmojiAssebleFragment extends GridsFragment<EmojiAssebleBean> {

    private static final String tag = "EmojiAssebleFragment";
    /**
     * The currently selected bean, compared by reference. It is null until the first accepted
     * click.
     */
    protected EmojiAssebleBean mLastSelectedBean;

    @Override
    protected int getResLayoutId() {
        return R.layout.emoji_asseble_list_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getOnItemClick().subscribe(new Action1<ItemClickInfo>() {
            @Override
            public void call(ItemClickInfo itemClickInfo) {
                doItemClick(itemClickInfo);
            }
        });
    }

    /**
     * The click id is cast to int and used as the item position.
     */
    protected void doItemClick(ItemClickInfo itemClickInfo) {
        EmojiAssebleBean emojiAssebleBean = getItem((int) itemClickInfo.getId());
        // Clicking the bean that is already selected, or a position with no item, changes nothing
        // and posts no events.
        if (emojiAssebleBean != null && emojiAssebleBean != mLastSelectedBean) {
            emojiAssebleBean.setSelected(true);
            if (mLastSelectedBean != null) {
                // The old bean must be cleared before the cancel event is posted, because each
                // cell copies the event bean's isSelected() and paints its border from it.
                mLastSelectedBean.setSelected(false);
            }
            View view = itemClickInfo.getView();
            if (view != null && view instanceof EmojiAssembleItemView) {
                EmojiAssembleItemView assembleItemView = (EmojiAssembleItemView) view;
                assembleItemView.setBorderColor(R.color.c_yellow2);
            }
            // On the first selection the event carries null, and cells ignore it.
            RxBus.getDefault().post(new EmojiAssebleSelectedCancelEvent(mLastSelectedBean));
            mLastSelectedBean = emojiAssebleBean;
            // A bean counts as an outline pick only when its own id equals its outline bean's id.
            // The face check below follows the same rule, so one click can post either event, both
            // or neither.
            if (emojiAssebleBean.getEmojiOutlineBean() != null && emojiAssebleBean.getId().equals(emojiAssebleBean.getEmojiOutlineBean().getId())) {
                RxBus.getDefault().post(new EmojiOutlineSelectedEvent(emojiAssebleBean.getEmojiOutlineBean()));
            }
            if (emojiAssebleBean.getEmojiFaceBean() != null && emojiAssebleBean.getId().equals(emojiAssebleBean.getEmojiFaceBean().getId())) {
                RxBus.getDefault().post(new EmojiFaceSelectedEvent(emojiAssebleBean.getEmojiFaceBean()));
            }
        }
    }

    @Override
    protected int getLoadMoreLastIndex() {
        return 8;
    }

    @Override
    protected boolean showFooterBadStatus() {
        return false;
    }
}
