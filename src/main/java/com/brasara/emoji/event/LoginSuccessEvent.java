/*
 * Carries the UserBean handed to the constructor and returns it from getUserBean; the field has no
 * setter.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.UserBean;

public class LoginSuccessEvent {

        private UserBean mUserBean;

        public LoginSuccessEvent(UserBean mUserBean) {
            this.mUserBean = mUserBean;
        }

        public UserBean getUserBean() {
            return mUserBean;
        }
}
