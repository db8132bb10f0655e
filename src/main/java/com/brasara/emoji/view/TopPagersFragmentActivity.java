/*
 * Base activity that shows swipeable pages, built from a list of page factories that subclasses
 * fill in initPageFactorys, with an optional tab strip kept in step with the pager. The parent's
 * onCreate calls initView after binding views, so the pager and tab strip exist when the factories
 * are wrapped in a NavPagerAdapter. Tab clicks move the pager, and page changes update the tab
 * strip and mIndex, so either side drives the other. Because getFragment returns null, the parent
 * launches no single fragment.
 */
package com.brasara.emoji.view;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.brasara.emoji.model.adapter.NavPagerAdapter;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.page.NavTabLayoutView;
import com.brasara.emoji.view.page.PageWithTabFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class TopPagersFragmentActivity extends TopSignleFragmentActivity implements ViewPager.OnPageChangeListener{
    private final String tag = "TopPagersFragmentActivity";
    @Bind(R.id.viewpager)
    protected ViewPager mViewPager;
    @Nullable
    @Bind(R.id.navtab_layout_view)
    protected NavTabLayoutView mTabLayoutView;
    
    protected List<PageWithTabFactory> mPageFactorys = new ArrayList<>();
    protected NavPagerAdapter mAdapter;
    protected int mIndex;

    @Override
    protected BaseFragment getFragment() {
        return null;
    }

    protected abstract void initPageFactorys();

    @Override
    protected void initView() {
        super.initView();
        initPageFactorys();
        // With no factories there is nothing to page through, so the activity closes and the pager
        // is never given an adapter.
        if(mPageFactorys.isEmpty()){
            finish();
        }else{
            if(mTabLayoutView != null){
                mTabLayoutView.setMaxTabCount(mPageFactorys.size());
                mTabLayoutView.setBackgroundResource(getTabLayoutBgResId());
                mTabLayoutView.setItemWidth(getTabItemWidth());
                mTabLayoutView.setItemSpacing(getTabItemSpacing());
                mTabLayoutView.setItemSelectedTextBold(getTabTextBold());
                mTabLayoutView.initTabView(mPageFactorys);
                // A tab click selects the tab and moves the pager; onPageSelected then sets the
                // same tab index again.
                mTabLayoutView.getOnItemClick().subscribe(new BaseSubscriber<Integer>(){

                    @Override
                    public void onNext(Integer integer) {
                        mTabLayoutView.setSelectedIndex(integer);
                        if(mViewPager != null)
                            mViewPager.setCurrentItem(integer);
                    }
                });
            }

            mAdapter = new NavPagerAdapter(getSupportFragmentManager(), this, mPageFactorys);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(this);

            // This runs after the listener is added so that a non-zero default index reaches
            // onPageSelected and mIndex; for 0, mIndex already starts at 0.
            mViewPager.setCurrentItem(getDefaultIndex());

        }


    }

    /**
     * Appends factories to the live adapter; it does nothing before initView has created the
     * adapter, or when the list is null or empty.
     */
    protected void addFactorys(List<PageWithTabFactory> factorys){
        if(mAdapter != null && factorys != null && !factorys.isEmpty()){
            mAdapter.addItems(factorys);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.top_pagers_fragment_activity;
    }

    /**
     * Intended for initPageFactorys: initView reads the list right after that call to size and
     * build the tab strip.
     */
    protected void addPageFactory(PageWithTabFactory factory) {
        mPageFactorys.add(factory);
    }

    public int getDefaultIndex() {
        return 0;
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndex = position;
        if(mTabLayoutView != null)
            mTabLayoutView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    protected int getTabLayoutBgResId(){
        return android.R.color.transparent;
    }

    /**
     * Zero width and zero spacing are the defaults handed to the tab strip; subclasses override
     * these hooks to style it.
     */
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
