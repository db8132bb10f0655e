/*
 * Base activity that puts a back-button top bar above one fragment. onCreate sets the layout from
 * getResLayoutId, runs initData, binds views, runs initView (which installs the top bar), and
 * finally launches the fragment from getFragment if it is not null. Subclasses hook into these
 * steps.
 */
package com.brasara.emoji.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brasara.emoji.R;
import com.brasara.emoji.view.top.BackTopView;

import rx.functions.Action1;

public abstract class TopSignleFragmentActivity extends SignleFragmentActivity {
    @Bind(R.id.top_view_ll)
    LinearLayout mTopViewLl;
    protected BackTopView mTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResLayoutId());
        initData();
        // initData runs before binding, so bound fields are still null there; initView runs after
        // it and can use them.
        ButterKnife.bind(this);
        initView();
        BaseFragment fragment = getFragment();
        if(fragment != null)
            launchFragment(fragment);
    }

    protected void initData() {

    }

    protected int getResLayoutId() {
        return R.layout.top_signle_fragment_activity;
    }

    protected abstract BaseFragment getFragment();
    
    protected void initView() {
        initTopView();
    }
    
    protected void initTopView(){
        mTopView = getTopView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTopView.setLayoutParams(lp);
        // Clearing the container first keeps a repeated initTopView from stacking several bars.
        mTopViewLl.removeAllViews();
        mTopViewLl.addView(mTopView);
        
        if(mTopView != null){
            updateTitleText();
            mTopView.getOnBackClick().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    doBackClick();
                }
            });
        }        
        
    }

    protected void doBackClick(){
        finish();
    }

    protected void updateTitleText(){
        if(mTopView != null){
            mTopView.setBackText(getTitleText());
        }
    }

    /**
     * The default title is empty; updateTitleText pushes this value to the bar.
     */
    protected String getTitleText(){
        return "";
    }

    public BackTopView getTopView(){
        return BackTopView.getInstance(this);
    }
    
}
