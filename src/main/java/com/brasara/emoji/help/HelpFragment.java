/*
 * Shows the help screen: a fragment whose only behavior is telling its base class to inflate the
 * help_fragment layout.
 */
package com.brasara.emoji.help;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseFragment;

public class HelpFragment extends BaseFragment {

    public HelpFragment() {

    }

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.help_fragment;
    }
}
