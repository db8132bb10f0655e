/*
 * Helpers that drive the app the way a user would under Robolectric. Both wait until their effect
 * has run, so a test can check the result on the next line.
 */
package com.brasara.emoji;

import android.os.Looper;
import android.view.View;

import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: a tap, a login. */
public final class Steps {
    private Steps() {
    }

    /** A tap, then the main thread's turn (ButterKnife takes no second tap before it). */
    public static void click(View view) {
        view.performClick();
        // Runs the work posted to the main looper, so the click's effects are done before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the stub server with a QQ account and keeps the user, as the login screen does. */
    public static UserBean login(String openId) {
        HttpConfig.resetSession("");
        RequestParams params = new RequestParams();
        params.put("auth", "qq");
        params.put("open_id", openId);
        params.put("nickname", openId);
        // Blocks the test thread until the stub answers; single() throws if the call fails or
        // yields other than exactly one user.
        UserBean user = UserObservable.login(params).toBlocking().single();
        // Stores the session the login just set in HttpConfig, together with the user, as a real
        // login would.
        UserLoginManager.loginSuccess(RuntimeEnvironment.getApplication(), HttpConfig.SESSION, user);
        return user;
    }
}
