/*
 * Feeds a ViewPager with fragments, building each page on demand from its PageWithTabFactory,
 * while the state-saving pager base class decides when pages are created and destroyed.
 */
package com.brasara.emoji.model.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.page.PageWithTabFactory;

import java.util.List;

public class NavPagerAdapter extends FragmentStatePagerAdapter {

    protected Context mContext;
    protected List<PageWithTabFactory> mPageFactories;

    public NavPagerAdapter(FragmentManager fm, Context context, List<PageWithTabFactory> pageFactories) {
        super(fm);
        mContext = context;
        // The caller's list is stored as given, so addItems appends to that same list and it must
        // be modifiable.
        mPageFactories = pageFactories;
    }

    public void addItems(final List<PageWithTabFactory> items) {
        if (items != null && !items.isEmpty()) {
            mPageFactories.addAll(items);
            notifyDataSetChanged();
        }
    }


    @Override
    public BaseFragment getItem(int i) {
        // Builds a new fragment on each call.
        return mPageFactories.get(i).createPage(mContext);
    }

    @Override
    public int getCount() {
        return mPageFactories == null ? 0 : mPageFactories.size();
    }

    private static final String tag = "NavPagerAdapter";

}
