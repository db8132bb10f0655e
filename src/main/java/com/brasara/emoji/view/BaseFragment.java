/*
 * Base fragment that drives a fixed view lifecycle: onCreateView runs initData, inflates
 * getResLayoutId without a parent, binds ButterKnife fields, then calls initView, and
 * onDestroyView unbinds them. Resume and pause report page start and end to Umeng analytics under
 * the class's simple name. Attach and detach both clear the support library's private child
 * fragment manager field by reflection. The nested Factory lets tab pages be declared with
 * PageWithTabFactory's constructors while guaranteeing that createFragment yields a BaseFragment.
 */
package com.brasara.emoji.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.view.page.PageWithTabFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment{

    protected Activity mActivity;

    @Override
    public void onDetach() {
        super.onDetach();
        resetChildFragmentManager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        resetChildFragmentManager();
    }

    /**
     * Nulling mChildFragmentManager keeps a reattached fragment from holding the child manager of
     * its previous attachment; if the field cannot be found or set, the error is only printed and
     * the old manager stays.
     */
    private void resetChildFragmentManager() {
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        LogUtil.i(this, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        initData();
        View contentView = createContentView(inflater);
        // Binding follows inflation and precedes initView, so bound fields are already set when
        // initView runs, while initData runs before any view exists.
        ButterKnife.bind(this, contentView);
        initView(contentView);
        return contentView;
    }

    protected void initData() {
    }

    private View createContentView(LayoutInflater inflater) {
        // With a null parent, the root element's layout_ attributes from the XML are not applied.
        return inflater.inflate(getResLayoutId(), null, false);
    }

    protected void initView(View contentView) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected abstract int getResLayoutId();

    public abstract static class Factory extends PageWithTabFactory{

        public Factory() {
        }

        public Factory(int tabNameResid, int tabBgResId) {
            super(tabNameResid, tabBgResId);
        }

        public Factory(int tabNameResid, int tabBgResId, int tabTextColorResId) {
            super(tabNameResid, tabBgResId, tabTextColorResId);
        }

        public Factory(String tabName, int tabBgResId, int tabTextColorResId) {
            super(tabName, tabBgResId, tabTextColorResId);
        }

        public Factory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId) {
            super(tabNameResid, tabBgResId, tabTextColorResId, tabViewBgResId);
        }

        public Factory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId, int tabLineHeight) {
            super(tabNameResid, tabBgResId, tabTextColorResId, tabViewBgResId, tabLineHeight);
        }

        public Factory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId, int lineWidth, int lineHeight) {
            super(tabNameResid, tabBgResId, tabTextColorResId, tabViewBgResId, lineWidth, lineHeight);
        }

        public Factory(int tabNameResid) {
            super(tabNameResid);
        }

        public Factory(String tabName) {
            super(tabName);
        }

        /**
         * Narrows the return type so every page this factory makes is a BaseFragment.
         */
        @Override
        protected abstract BaseFragment createFragment();
    }
}
