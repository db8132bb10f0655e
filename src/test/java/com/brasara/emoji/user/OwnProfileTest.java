/*
 * Logs in a fresh user and creates "old bag" through the observables, then opens MainActivity and
 * switches to the user tab. The bag list is read from the UserBaglistFragment among
 * NavUserFragment's child fragments. Creating goes through CreateBagAvtivity, started from the
 * tab, and deleting goes through a row's delete handler and the confirmation dialog. Each change
 * is checked on screen with shownBags and on the server with serverBags. Every activity controller
 * is recorded so tearDown can destroy it before logging out.
 */
package com.brasara.emoji.user;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bag.BagItemView;
import com.brasara.emoji.bag.user.UserBaglistFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.create.CreateBagAvtivity;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.nav.user.NavUserFragment;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user tab of a logged-in user shows the user and the own bags; creating and deleting one changes the list. */
@RunWith(StubServerRunner.class)
public class OwnProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MainActivity built in a test must be added here, or tearDown leaves it alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // MainActivity's tab fragments are kept process-wide: they must leave with the activity
        for (ActivityController<?> controller : controllers) {
            // Runs the activity through pause, stop and destroy in lifecycle order, so its
            // fragments are torn down with it.
            controller.pause().stop().destroy();
        }
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /**
     * Unlike the polling helpers elsewhere, this one does not check for a missing adapter; callers
     * check list.getAdapter() first. Every CONTENT item is cast to BagBean.
     */
    private static List<String> shownBags(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
            if (((ItemBean) item).getContentType() == ItemBean.ContentType.CONTENT) {
                names.add(((BagBean) item).getName());
            }
        }
        return names;
    }

    /**
     * Fetches the user's bags synchronously with toBlocking, in the order the server returns them;
     * the tests compare that order exactly.
     */
    private List<String> serverBags(String uid) {
        List<String> names = new ArrayList<>();
        for (BagBean bag : BagObservable.getUserBagLists(uid, new RequestParams()).toBlocking().single()) {
            names.add(bag.getName());
        }
        return names;
    }

    @Test
    public void userTabShowsOwnBagsAndFollowsCreateAndDelete() throws Exception {
        // The session is cleared before logging in, and the session the login leaves in
        // HttpConfig.SESSION is stored with the user.
        HttpConfig.resetSession("");
        RequestParams login = new RequestParams();
        login.put("auth", "qq");
        login.put("open_id", "own_profile_open");
        login.put("nickname", "profile owner");
        UserBean user = UserObservable.login(login).toBlocking().single();
        UserLoginManager.loginSuccess(app, HttpConfig.SESSION, user);
        RequestParams create = new RequestParams();
        create.put("name", "old bag");
        BagObservable.createBag(create).toBlocking().single();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        // Tapping the user tab fills the user header; the name shown must be the nickname sent at
        // login.
        click(main.get().findViewById(R.id.nav_user));
        assertEquals("profile owner", ((TextView) main.get().findViewById(R.id.user_info_name_tv)).getText().toString());
        // findFragmentByTag returns null if the tab was added under another tag.
        NavUserFragment tab = (NavUserFragment) main.get().getSupportFragmentManager().findFragmentByTag("NavUserFragment");
        View page = null;
        // Keeps the last UserBaglistFragment found; page stays null when there is none, and the
        // next line would throw.
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (fragment instanceof UserBaglistFragment) {
                page = fragment.getView();
            }
        }
        final ListView list = (ListView) page.findViewById(R.id.list);
        // The adapter check comes first because shownBags does not test for a null adapter.
        Wait.until("the own bags", () -> list.getAdapter() != null && shownBags(list).equals(Arrays.asList("old bag")));

        click(page.findViewById(R.id.create_emoji_bag_view));
        Intent intent = shadowOf(app).getNextStartedActivity();
        CreateBagAvtivity createBag = Robolectric.buildActivity(CreateBagAvtivity.class, intent).setup().get();
        ((EditText) createBag.findViewById(R.id.bag_name_et)).setText("new bag");
        click(createBag.findViewById(R.id.ok_view));
        // The new bag comes first, both on screen and on the server.
        Wait.until("the new bag", () -> shownBags(list).equals(Arrays.asList("new bag", "old bag")));
        assertEquals(Arrays.asList("new bag", "old bag"), serverBags(user.getId()));

        // the old bag row's delete button, as the delete mode shows it (its own handler: a tap
        // through ButterKnife on a row not in a window would leave its click debouncing shut)
        ((BagItemView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)).onDeleteClick();
        // Runs pending main-looper work before the latest dialog is read, so the confirmation
        // dialog is there.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        // The server and the screen are polled separately, each until it holds only "new bag".
        Wait.until("the bag deleted on the server", () -> serverBags(user.getId()).equals(Arrays.asList("new bag")));
        Wait.until("the list without it", () -> shownBags(list).equals(Arrays.asList("new bag")));
    }
}
