/*
 * Pairs one page with its tab. Subclasses supply the fragment through createFragment, which
 * createPage returns unchanged, and createTab builds a NavTabItemView from the stored settings.
 * Each constructor fills a different subset of the settings, and any int left unset stays 0, which
 * means not set. In that case the background and text color fall back to defaults, the name comes
 * from mTabName, the line size is left alone and the tab background is cleared.
 */
package com.brasara.emoji.view.page;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseFragment;

public abstract class PageWithTabFactory implements PageFactory, TabFactory{

    /**
     * A nonzero id takes precedence over mTabName in createTab.
     */
    protected int mTabNameResId;
    protected int mTabBgResId;
    protected int mTabTextColorResId;
    protected String mTabName;
    /**
     * Drawable passed to setTabViewBg for the whole tab. At 0 the tab has no background.
     */
    protected int mTabViewResId;
    protected int mTabLineWidth;
    protected int mTabLineHeight;

    public PageWithTabFactory(){}

    public PageWithTabFactory(int tabNameResid, int tabBgResId) {
        this.mTabNameResId = tabNameResid;
        this.mTabBgResId = tabBgResId;
    }

    public PageWithTabFactory(int tabNameResid, int tabBgResId, int tabTextColorResId) {
        this.mTabNameResId = tabNameResid;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
    }

    public PageWithTabFactory(String tabName, int tabBgResId, int tabTextColorResId) {
        this.mTabName = tabName;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
    }

    public PageWithTabFactory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId) {
        this.mTabNameResId = tabNameResid;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
        this.mTabViewResId = tabViewBgResId;
    }

    public PageWithTabFactory(String tabName, int tabBgResId, int tabTextColorResId, int tabViewBgResId) {
        this.mTabName = tabName;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
        this.mTabViewResId = tabViewBgResId;
    }

    /**
     * This overload sets only the line height, so the line keeps its width from the layout.
     */
    public PageWithTabFactory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId, int height) {
        this.mTabNameResId = tabNameResid;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
        this.mTabViewResId = tabViewBgResId;
        this.mTabLineHeight = height;
    }

    public PageWithTabFactory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId, int width, int height) {
        this.mTabNameResId = tabNameResid;
        this.mTabBgResId = tabBgResId;
        this.mTabTextColorResId = tabTextColorResId;
        this.mTabViewResId = tabViewBgResId;
        this.mTabLineWidth = width;
        this.mTabLineHeight = height;
    }

    public PageWithTabFactory(int tabNameResid) {
        this.mTabNameResId = tabNameResid;
    }

    public PageWithTabFactory(String tabName) {
        this.mTabName = tabName;
    }

    @Override
    public BaseFragment createPage(Context context) {
        BaseFragment fragment = createFragment();
        return fragment;
    }

    protected abstract BaseFragment createFragment();

    /**
     * Falls back to the shared selector drawable when no background was given, as with the
     * one-argument constructors.
     */
    protected int getTabBgResId(){
        return mTabBgResId == 0 ? R.drawable.selector_tab_item_bg:mTabBgResId;
    }

    protected int getTabColorResId(){
        return mTabTextColorResId == 0 ? R.color.selector_tab_name_text:mTabTextColorResId;
    }

    public int getTabViewBg(){
        return mTabViewResId;
    }

    @Override
    public View createTab(Context context) {
        NavTabItemView navTabView = NavTabItemView.getInstance(context);
        navTabView.setSelectedBg(getTabBgResId());
        // The String constructors leave the resource id at 0, so the literal name is used instead.
        if (mTabNameResId == 0) {
            navTabView.setTabName(mTabName);
        }else{
            navTabView.setTabName(mTabNameResId);
        }
        navTabView.setNameColor(getTabColorResId());
        // Line size is applied one dimension at a time. For example, width 0 with height 6 changes
        // only the height, whereas setTabLineSize would skip both.
        if (mTabLineWidth != 0){
            navTabView.setTabLineWidth(mTabLineWidth);
        }
        if (mTabLineHeight != 0){
            navTabView.setTabLineHeight(mTabLineHeight);
        }
        // Applied every time, so the default of 0 clears any background the layout gave the tab
        // view.
        navTabView.setTabViewBg(getTabViewBg());
        return navTabView;
    }
}
