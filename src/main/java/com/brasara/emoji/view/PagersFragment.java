/*
 * Tabbed fragment that builds a ViewPager of pages from the factories a subclass supplies in
 * initPageFactorys. An optional NavTabLayoutView is kept in step: a tab click selects that page,
 * and a page change selects that tab. Everything is wired in initView, which BaseFragment calls
 * after binding, so the bound views exist by then. Subclasses tune the tab strip through
 * getTabLayoutBgResId, getTabItemWidth, getTabItemSpacing and getTabTextBold, and the starting
 * page through getDefaultIndex.
 */
package com.brasara.emoji.view;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.model.adapter.NavPagerAdapter;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.page.NavTabLayoutView;
import com.brasara.emoji.view.page.PageWithTabFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class PagersFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    private static final String tag = "PagersFragment";

    @Bind(R.id.viewpager)
    protected ViewPager mViewPager;
    @Nullable
    @Bind(R.id.navtab_layout_view)
    protected NavTabLayoutView mTabLayoutView;
    /**
     * Lives as long as the fragment instance, not its view, so factories added during an earlier
     * onCreateView remain unless clearPageFactory is called.
     */
    protected List<PageWithTabFactory> mPageFactorys = new ArrayList<>();
    protected NavPagerAdapter mAdapter;

    @Override
    protected int getResLayoutId() {
        return R.layout.tabs_fragment;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        initPageFactorys();
        // At least one page is required; an empty list throws here, before any view is configured.
        if(mPageFactorys.isEmpty()){
            throw new RuntimeException("mPageFactorys is empty");
        }
        if(mTabLayoutView != null){
            mTabLayoutView.setMaxTabCount(mPageFactorys.size());
            mTabLayoutView.setBackgroundResource(getTabLayoutBgResId());
            mTabLayoutView.setItemWidth(getTabItemWidth());
            mTabLayoutView.setItemSpacing(getTabItemSpacing());
            mTabLayoutView.setItemSelectedTextBold(getTabTextBold());

            mTabLayoutView.initTabView(mPageFactorys);
            // Each click emits the tab index, which both marks the tab and moves the pager; if the
            // page changes, onPageSelected then sets the same index on the tab again.
            mTabLayoutView.getOnItemClick().subscribe(new BaseSubscriber<Integer>(){
                @Override
                public void onNext(Integer integer) {
                    mTabLayoutView.setSelectedIndex(integer);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(integer);
                    }
                }
            });
        }
        // The child fragment manager hosts the page fragments, so they belong to this fragment
        // rather than to the activity.
        mAdapter = new NavPagerAdapter(getChildFragmentManager(), getContext(), mPageFactorys);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(getDefaultIndex());
    }

    public int getDefaultIndex(){
        return 0;
    }

    /**
     * Needs mViewPager, so call this only after initView has run.
     */
    protected void setOffscreenPageLimit(int limit){
        mViewPager.setOffscreenPageLimit(limit);
    }

    protected void setCurrentItem(int index){
        // Out-of-range indexes are ignored; for example, with three pages an index of 3 does
        // nothing.
        if(mViewPager != null && index >= 0 && index < mPageFactorys.size()){
            mViewPager.setCurrentItem(index);
        }
    }

    protected void addPageFactory(PageWithTabFactory factory){
        mPageFactorys.add(factory);
    }

    protected void clearPageFactory(){
        mPageFactorys.clear();
    }

    protected abstract void initPageFactorys();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(mTabLayoutView != null){
            mTabLayoutView.setSelectedIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected int getTabLayoutBgResId(){
        return android.R.color.transparent;
    }

    protected int getTabItemWidth(){
        return 0;
    }

    protected int getTabItemSpacing(){
        return 0;
    }

    protected boolean getTabTextBold(){
        return false;
    }
}
