/*
 * Hosts the newest-emoji list screen: the EmojiListActivity base asks getFragment for the content
 * fragment and getTitleText for the title string.
 */
package com.brasara.emoji.emoji.newest;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.R;
import com.brasara.emoji.emoji.EmojiListActivity;
import com.brasara.emoji.view.BaseFragment;

public class NewestEmojiActivity extends EmojiListActivity {

    public static void launch(Context context){
        // Takes any Context; the Intent carries no extras.
        Intent launch = new Intent(context, NewestEmojiActivity.class);
        context.startActivity(launch);
    }

    @Override
    protected BaseFragment getFragment() {
        return NewestEmojiFragment.newInstance();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.new_text);
    }
}
