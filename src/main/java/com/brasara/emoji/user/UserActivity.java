/*
 * Opens a user's profile screen. launch packs a UserBean into the intent, initData reads it back,
 * and initView hands it to the header view. initPageFactorys then builds three pager tabs for that
 * user. It takes the first tab's title from an online config parameter and falls back to a string
 * resource.
 */
package com.brasara.emoji.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.Bind;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.user.UserBaglistFragment;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.emoji.user.UserDiyEmojiFragment;
import com.brasara.emoji.emoji.user.UserEmojiFragment;
import com.brasara.emoji.view.TopPagersFragmentActivity;
import com.onlineconfig.OnlineConfig;

public class UserActivity extends TopPagersFragmentActivity {

    private final static String tag = "UserActivity";

    /**
     * 打开用户主页页面
     */
    public static void launch(Context ctx, UserBean item) {
        // A null user starts nothing, so callers get no screen at all rather than one with an
        // empty profile.
        if (item != null) {
            Intent intent = new Intent(ctx, UserActivity.class);
            Bundle bundle = new Bundle();
            // The key must match the one initData reads with getSerializableExtra.
            bundle.putSerializable("item_key", item);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }
    }

    @Bind(R.id.user_info_view)
    UserInfoView mUserInfoView;
    private UserBean mUserBean;

    @Override
    protected int getResLayoutId() {
        return R.layout.user_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        mUserBean = (UserBean) getIntent().getSerializableExtra("item_key");
    }

    @Override
    protected void initView() {
        super.initView();
        if (mUserInfoView != null) {
            mUserInfoView.setItem(mUserBean);
        }
    }

    @Override
    protected void initPageFactorys() {
        //所有的的自建表情的栏目 ，默认从在线参数读取
        String tabName = OnlineConfig.getConfigParams(this, "default_emojibag_name");
        LogUtil.i(tag, "tab name getonline = " + tabName);
        //做个容错
        if (TextUtils.isEmpty(tabName)) {
            tabName = getString(R.string.default_emojibag_name);
        }

        // Each page gets the same mUserBean read in initData. The pages are added in the order
        // emoji, bag list, DIY.
        addPageFactory(UserEmojiFragment.getFactory(tabName, mUserBean));

        addPageFactory(UserBaglistFragment.getFactory(R.string.emoji_bag, mUserBean));

        addPageFactory(UserDiyEmojiFragment.getFactory(R.string.emoji_diy, mUserBean));
    }

    @Override
    protected int getTabLayoutBgResId() {
        return R.color.c_gray;
    }
}
