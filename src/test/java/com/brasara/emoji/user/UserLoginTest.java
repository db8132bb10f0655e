/*
 * Checks both third-party login buttons of UserLoginActivity against the stub server. The QQ test
 * uses an RxBus subscriber to record which user UserLoginManager holds when LoginSuccessEvent
 * arrives. It then checks the nickname, the stored session and that the screen closes. The WeChat
 * test runs two rounds, building WXEntryActivity from the intent the button starts, and checks
 * that the progress dialog belongs to that round's screen.
 */
package com.brasara.emoji.user;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;

import com.brasara.emoji.R;
import com.brasara.emoji.Steps;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in: UserLoginActivity's QQ button, the QQ stand-in and the stub server. */
@RunWith(StubServerRunner.class)
public class UserLoginTest {

    @Test
    public void qqLoginKeepsTheSessionAndTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts logged out with no session, so the login below has to set both.
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
        // what a subscriber of the event finds stored when the event arrives
        List<UserBean> storedAtEvent = new ArrayList<>();
        // Subscribing before the click ensures the event is not missed; a non-null first entry
        // shows the user was stored before the event was posted.
        RxBus.getDefault().toObserverable(LoginSuccessEvent.class)
                .subscribe(event -> storedAtEvent.add(UserLoginManager.getUser()));
        Activity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        activity.findViewById(R.id.login_qq_view).performClick();
        // Idles the main looper so work the click posted there runs before the wait polls.
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until("the login", () -> !storedAtEvent.isEmpty());

        UserBean user = UserLoginManager.getUser();
        assertNotNull(storedAtEvent.get(0));
        assertTrue(user.getNickname().startsWith("QQ用户"));
        assertFalse(UserLoginManager.getSession().isEmpty());
        // The stored session must be the one HttpConfig now holds, not merely non-empty.
        assertEquals(HttpConfig.SESSION, UserLoginManager.getSession());
        Wait.until("the login screen to close", activity::isFinishing);
    }
    @Test
    public void aSecondWeChatLoginAnswersTheScreenThatAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two rounds, each with a new login screen; in the second round the dialog must belong to
        // the new screen, not to the first.
        for (int i = 0; i < 2; i++) {
            UserLoginManager.logout(app);
            HttpConfig.resetSession("");
            Activity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

            Steps.click(screen.findViewById(R.id.login_wx_view));
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Wait.until("the login", UserLoginManager::isLogin);

            // the login's progress shows on the screen that asked for it
            assertSame(screen, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        }
    }
}
