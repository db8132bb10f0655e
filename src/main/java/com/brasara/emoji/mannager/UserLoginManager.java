/*
 * Holds the login state, a session string and the user, in one lazily created instance that is
 * itself Serializable and is written whole to a file on each change. init reads that file at once
 * on the calling thread and restores it only when both parts are present. loginSuccess, setUser
 * and logout change the fields and save immediately. Being logged in depends on the user alone,
 * not the session.
 */
package com.brasara.emoji.mannager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.FileUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.UserBean;

import java.io.Serializable;

public class UserLoginManager implements Serializable {
    private static final String tag = UserLoginManager.class.getSimpleName();
    /**
     * Must stay the same for files saved earlier to be read back as this class.
     */
    private static final long serialVersionUID = -551810712724857638L;

    private String mSession;
    private UserBean mUserBean;

    private static final String sSerializableKey = "key_user_login";

    public static void init(Context context) {
        UserLoginManager.getInstance().onFetchUserLoginPrivate(context);
    }

    public static void loginSuccess(Context context, String session, UserBean userBean) {
        UserLoginManager.getInstance().setSessionPrivate(session);
        UserLoginManager.getInstance().setUserBeanPrivate(userBean);
        UserLoginManager.getInstance().onSaveUserLoginPrivate(context);
    }

    public static void logout(Context context) {
        UserLoginManager.getInstance().setSessionPrivate(null);
        UserLoginManager.getInstance().setUserBeanPrivate(null);
        UserLoginManager.getInstance().onSaveUserLoginPrivate(context);
    }

    /**
     * Only the user decides, so a user set through setUser counts as logged in even with no
     * session.
     */
    public static boolean isLogin() {
        UserBean userBean = UserLoginManager.getUser();
        return userBean != null;
    }

    /**
     * Returns true after showing a toast, meaning the caller should stop because no one is logged
     * in.
     */
    public static boolean needLogin(Context context) {
        if (!UserLoginManager.isLogin()) {
            ToastUtil.showToast(context, R.string.login_please_login);
            return true;
        }
        return false;
    }

    public static String getLoginUid() {
        // Empty string when no user is set; otherwise the user's id as stored.
        return getUser() == null ? "" : getUser().getId();
    }

    public static String getSession() {
        return UserLoginManager.getInstance().getSessionPrivate();
    }

    public static UserBean getUser() {
        return UserLoginManager.getInstance().getUserBeanPrivate();
    }

    public static void setUser(Context context, UserBean userBean){
        UserLoginManager.getInstance().setUserBeanPrivate(userBean);
        UserLoginManager.getInstance().onSaveUserLoginPrivate(context);
    }

    private static UserLoginManager getInstance() {
        return UserLoginManagerHolder.sInstance;
    }

    private void setSessionPrivate(String session) {
        mSession = session;
    }

    private String getSessionPrivate() {
        // Null and empty both come back as an empty string, so getSession never returns null.
        return TextUtils.isEmpty(mSession) ? "" : mSession;
    }

    private void setUserBeanPrivate(UserBean userBean) {
        mUserBean = userBean;
    }

    private UserBean getUserBeanPrivate() {
        return mUserBean;
    }

    private UserLoginManager() {
    }

    private void onSaveUserLoginPrivate(Context context) {
        // Serializes this whole instance with the user inside, so UserBean has to be serializable
        // as well.
        FileUtil.serializableToFile(context, sSerializableKey, this);
    }

    private void onFetchUserLoginPrivate(Context context) {
        Object object =  FileUtil.unSerializableFromFile(context, sSerializableKey);
        UserLoginManager manager = object instanceof  UserLoginManager ? (UserLoginManager) object : null;
        // A saved logout has an empty session and a null user, so it fails this check and leaves
        // the current fields as they are.
        if (manager != null
                && !TextUtils.isEmpty(manager.getSessionPrivate())
                && manager.getUserBeanPrivate() != null) {
           setSessionPrivate(manager.getSessionPrivate());
           setUserBeanPrivate(manager.getUserBeanPrivate());
        }
    }

    private static class UserLoginManagerHolder {
        public final static UserLoginManager sInstance = new UserLoginManager();
    }

}
