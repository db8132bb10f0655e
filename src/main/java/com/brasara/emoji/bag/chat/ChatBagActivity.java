/*
 * Opens the bag list screen for one chat category. launch puts the CategoryBean into the Intent
 * under "item_key", and initData reads it back into mItem. getFragment and getTitleText both read
 * mItem, so initData needs to have run before either is called.
 */
package com.brasara.emoji.bag.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasara.emoji.R;
import com.brasara.emoji.bag.BagListActivity;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.view.BaseFragment;

public class ChatBagActivity extends BagListActivity {

    private static final String tag = "ChatBagActivity";

    private CategoryBean mItem;

    /**
     * The key must match the one initData reads, or mItem stays null and the title falls back to
     * the default text.
     */
    public static void launch(Context context, CategoryBean item) {
        Intent intent = new Intent(context, ChatBagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (CategoryBean) getIntent().getSerializableExtra("item_key");
    }

    @Override
    protected BaseFragment getFragment() {
        return ChatBaglistFragment.newInstance(mItem);
    }

    @Override
    protected String getTitleText() {
        // A missing item or a null name falls back to the chat_need string, so the title is never
        // null.
        return mItem != null && mItem.getName() != null ? mItem.getName() : getString(R.string.chat_need);
    }
}
