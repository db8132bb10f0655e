/*
 * Shows one fragment at a time in the R.id.fragment container. launchFragment adds a fragment the
 * first time it is seen, hides the previously launched one, shows the new one and records it as
 * mOldFragment. mFM is set in onCreate, so launchFragment must be called after it.
 */
package com.brasara.emoji.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;

import java.util.LinkedList;
import java.util.List;

public abstract class FragmentsActivity extends BaseActivity {

    private static final String tag = "FragmentsActivity";
    /**
     * Fragments added through launchFragment; the shown code only appends to this list.
     */
    private LinkedList<BaseFragment> mFragments = new LinkedList<>();
    protected BaseFragment mOldFragment;
    protected FragmentManager mFM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFM = getSupportFragmentManager();
    }

    public void launchFragment(BaseFragment newFragment) {
        LogUtil.i(tag, "launchFragment newFragment = " + newFragment);
        if(newFragment != null){
            FragmentTransaction ft = mFM.beginTransaction();

            List<Fragment> fragments = mFM.getFragments();
            LogUtil.i(tag, "launchFragment fragments size = " + (fragments == null ? " null" : fragments.size()));
            LogUtil.i(tag, "launchFragment fragments contains = " + (fragments == null ? " null" : fragments.contains(newFragment)));
            // A fragment already in the manager, already added, or already listed in mFragments is
            // only shown, not added twice. Each call still pushes a back-stack entry and commits
            // without a state-loss check.
            if(fragments == null || fragments.isEmpty() || !fragments.contains(newFragment)){
                if(!newFragment.isAdded() && !mFragments.contains(newFragment)){
                    mFragments.add(newFragment);
                    ft.add(R.id.fragment, newFragment, newFragment.getClass().getSimpleName());
                }
            }
            ft.addToBackStack(null);
            if(mOldFragment != null){
                ft.hide(mOldFragment);
            }
            ft.show(newFragment);
            ft.commitAllowingStateLoss();
            mOldFragment = newFragment;
        }
    }
}
