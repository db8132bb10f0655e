/*
 * Started through launch with no extras. getTitleText supplies the help string, and getFragment
 * returns a new HelpFragment on every call.
 */
package com.brasara.emoji.help;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;

/**
 * Help page: a back bar above the HelpFragment.
 */
public class HelpActivity extends TopSignleFragmentActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFragment() {
        return HelpFragment.newInstance();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.help);
    }
}
