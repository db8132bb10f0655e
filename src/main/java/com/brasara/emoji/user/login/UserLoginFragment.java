/*
 * A fragment with no logic of its own beyond naming its layout; newInstance just returns a fresh
 * instance with no arguments.
 */
package com.brasara.emoji.user.login;

import com.brasara.emoji.R;
import com.brasara.emoji.view.BaseFragment;

public class UserLoginFragment extends BaseFragment {

    public static UserLoginFragment newInstance() {
        UserLoginFragment fragment = new UserLoginFragment();
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.user_login_fragment;
    }

}
