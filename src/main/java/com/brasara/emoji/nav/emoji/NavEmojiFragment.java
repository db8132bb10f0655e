/*
 * Hosts the emoji section as a pager on a yellow tab bar, with bold tabs 90 dp wide and 20 dp
 * apart, holding a newest tab and then a hot tab.
 */
package com.brasara.emoji.nav.emoji;

import com.ixdetro.util.DeviceUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.view.PagersFragment;

public class NavEmojiFragment extends PagersFragment {

    public static NavEmojiFragment newInstance() {
        NavEmojiFragment fragment = new NavEmojiFragment();
        return fragment;
    }


    @Override
    protected int getResLayoutId() {
        return R.layout.tabs_usericon_fragment;
    }

    @Override
    protected int getTabLayoutBgResId() {
        return R.color.c_yellow;
    }

    @Override
    protected int getTabItemWidth() {
        return DeviceUtil.dip2px(getContext(), 90);
    }


    @Override
    protected int getTabItemSpacing() {
        return DeviceUtil.dip2px(getContext(), 20);
    }

    @Override
    protected boolean getTabTextBold() {
        return true;
    }

    @Override
    protected void initPageFactorys() {
        // Clearing first stops repeated calls from adding duplicate tabs; the order of the adds
        // sets the tab order, so newest comes first.
        clearPageFactory();
        addPageFactory(NavNewestEmojiFragment.getFactory(R.string.new_text, R.color.transparent, R.color.selector_tab_name_text_top, R.drawable.selector_tab_view_bg));
        addPageFactory(NavHotestEmojiFragment.getFactory(R.string.hot_text, R.color.transparent, R.color.selector_tab_name_text_top, R.drawable.selector_tab_view_bg));
    }
}
