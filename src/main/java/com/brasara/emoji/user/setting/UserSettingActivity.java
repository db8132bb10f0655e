/*
 * Shows the user-info screen for one user, hosting a single UserSettingFragment under a title from
 * R.string.user_info. launch() puts the UserBean into the intent under "item_key". initData()
 * reads it back into mItem, and getFragment() hands mItem to the fragment, so the fragment only
 * gets the user if initData has already run.
 */
package com.brasara.emoji.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;

public class UserSettingActivity extends TopSignleFragmentActivity {
    /**
     * User read from the launching intent; stays null if the extra was absent.
     */
    private UserBean mItem;

    public static void launch(Context context, UserBean item) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("item_key", item);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected BaseFragment getFragment() {
        return UserSettingFragment.newInstance(mItem);
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (UserBean) getIntent().getSerializableExtra("item_key");
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.user_info);
    }
}
