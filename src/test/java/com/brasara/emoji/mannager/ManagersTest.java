/*
 * Saves and restores the favourite, upvote and unlock id lists and the login through their
 * serialized files, standing in for an app restart. Each manager's save writes in the background,
 * so the test waits until all three files can be read. It then changes memory only and calls init,
 * which must bring the saved state back.
 */
package com.brasara.emoji.mannager;

import android.app.Application;

import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.UserBean;
import com.google.gson.Gson;
import com.ixdetro.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The id lists and the login survive a restart through their files. */
@RunWith(StubServerRunner.class)
public class ManagersTest {

    @Test
    public void savedIdsComeBackOnInit() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        FavoredManager.addFavored("u1bag1");
        CommentUpedManager.addUped("c1");
        BagUnlockManager.addUnlock("bag2");
        FavoredManager.save(app);
        CommentUpedManager.save(app);
        BagUnlockManager.save(app);
        // Saving is asynchronous, so the test waits until each file deserializes to something
        // before relying on it.
        Wait.until("the saved lists", () -> FileUtil.unSerializableFromFile(app, "favored_manager_path") != null
                && FileUtil.unSerializableFromFile(app, "comment_up_manager_path") != null
                && FileUtil.unSerializableFromFile(app, "bag_unlock_manager_path") != null);

        // This removal happens after the save, so it changes only the in-memory list. Seeing
        // u1bag1 again after init proves the value came from the file.
        FavoredManager.removeFavored("u1bag1");
        assertFalse(FavoredManager.isFavored("u1bag1"));
        FavoredManager.init(app);
        CommentUpedManager.init(app);
        BagUnlockManager.init(app);
        // init also loads in the background, which is why only the first check polls. The other
        // lists are loaded by the time favours arrive.
        Wait.until("the loaded favour", () -> FavoredManager.isFavored("u1bag1"));
        assertTrue(CommentUpedManager.isUped("c1"));
        assertTrue(BagUnlockManager.isUnlock("bag2"));
    }

    @Test
    public void loginIsStoredAndLogoutClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        UserBean user = new Gson().fromJson("{\"id\":\"u9\",\"nickname\":\"Nine\"}", UserBean.class);
        UserLoginManager.loginSuccess(app, "session9", user);
        // loginSuccess writes the whole UserLoginManager object to the "key_user_login" file.
        Object stored = FileUtil.unSerializableFromFile(app, "key_user_login");
        assertTrue(stored instanceof UserLoginManager);
        assertEquals("u9", UserLoginManager.getLoginUid());

        UserLoginManager.logout(app);
        // Re-initialising after logout shows the logout also cleared the file, not just the fields
        // in memory. Afterwards the session reads as an empty string.
        UserLoginManager.init(app);
        assertFalse(UserLoginManager.isLogin());
        assertEquals("", UserLoginManager.getSession());
    }
}
