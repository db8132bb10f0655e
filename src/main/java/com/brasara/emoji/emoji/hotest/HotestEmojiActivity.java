/*
 * Screen for the hot emoji list: launch starts it from any Context with no extras, and the list
 * activity base gets a new HotestEmojiFragment as its content and the hot_text string as its
 * title.
 */
package com.brasara.emoji.emoji.hotest;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.R;
import com.brasara.emoji.emoji.EmojiListActivity;
import com.brasara.emoji.view.BaseFragment;

public class HotestEmojiActivity extends EmojiListActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, HotestEmojiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFragment() {
        return HotestEmojiFragment.newInstance();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.hot_text);
    }
}
