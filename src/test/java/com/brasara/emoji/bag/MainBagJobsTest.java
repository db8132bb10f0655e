/*
 * Drives the bag screens through Robolectric against the stub server. Activities the app starts
 * are taken from the shadow application's queue and built by hand, and asynchronous loads are
 * awaited with Wait.until. Tests that sign in log out and reset the session in a finally block, so
 * the login state does not carry over. Helpers flatten list adapters into bags or ids, fetch bag
 * beans from the stub, and count the stub's share requests.
 */
package com.brasara.emoji.bag;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Steps;
import com.brasara.emoji.Wait;
import com.brasara.emoji.application.EmojiApplication;
import com.brasara.emoji.bag.chat.ChatBagActivity;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bag.pk.PkBagActivity;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.BagRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.nav.NavFragmentManager;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.HttpConfig;
import com.ixdetro.util.PrefUtil;
import com.onlineconfig.OnlineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home bag list, the category lists, the bag detail; and the unlock request of a share. */
@RunWith(StubServerRunner.class)
public class MainBagJobsTest {

    @Test
    public void homeShowsBannersCategoriesAndPagesOfBags() throws Exception {
        View home = home();
        ListView list = (ListView) home.findViewById(R.id.list);
        // The two banners and the two category entries come from the stub's home data, and the
        // first page holds exactly HttpConfig.LIMIT bags.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_gl)).getChildCount());
        assertEquals("斗图聊天", ((TextView) home.findViewById(R.id.chat_view_tv)).getText().toString());
        assertEquals("PK对战", ((TextView) home.findViewById(R.id.pk_view_tv)).getText().toString());
        assertEquals(HttpConfig.LIMIT, homeBags(list.getAdapter()).size());
        assertEquals("熊猫头斗图", homeBags(list.getAdapter()).get(0).getName());

        // scrolled to its end, the list asks for the next page
        list.setSelection(list.getCount() - 1);
        // Passes once the next page has been appended after the first.
        Wait.until("the second page", () -> homeBags(list.getAdapter()).size() > HttpConfig.LIMIT);
    }

    @Test
    public void chatAndPkEntriesListTheirCategorysBags() throws Exception {
        View home = home();
        // The click starts ChatBagActivity, and open builds it from the started intent.
        click(home.findViewById(R.id.chat_view));
        ListView chat = (ListView) open(ChatBagActivity.class).findViewById(R.id.list);
        // The ids, in order, are the stub's bags for the chat category; the pk category gives
        // three others.
        Wait.until("the chat bags", () -> ids(chat.getAdapter()).equals(Arrays.asList("b1", "b2")));

        click(home.findViewById(R.id.pk_view));
        ListView pk = (ListView) open(PkBagActivity.class).findViewById(R.id.list);
        Wait.until("the pk bags", () -> ids(pk.getAdapter()).equals(Arrays.asList("b3", "b4", "b8")));
    }

    @Test
    public void bagDetailShowsEmojisAuthorFavourersAndFavoursAfterLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts logged out, so the favour button has to ask for a login.
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
        BagBean bag = bag("b1");
        try {
            BagDetailActivity detail = openBag(bag);
            // The author name and the two favourer avatars come from the stub's detail answer for
            // b1.
            Wait.until("the author", () -> "小熊".equals(((TextView) detail.findViewById(R.id.bag_author_name_tv)).getText().toString()));
            assertEquals(2, ((ViewGroup) detail.findViewById(R.id.bag_favorer_avatar_ll)).getChildCount());
            // The bag's six emojis are held in EmojiDataRepertory once loaded.
            Wait.until("all emojis", () -> EmojiDataRepertory.getBagData() != null && EmojiDataRepertory.getBagData().size() == 6);
            assertEquals("e1", EmojiDataRepertory.getBagData().get(0).getId());

            // favouring asks for a login first
            click(detail.findViewById(R.id.right_view2));
            // While logged out, the favour click starts the login screen instead of favouring.
            Activity login = open(UserLoginActivity.class);
            click(login.findViewById(R.id.login_qq_view));
            Wait.until("the login", UserLoginManager::isLogin);

            // The icon's selected state follows the favour; each click is checked against both the
            // view and the stub's isfavor.
            View favoured = detail.findViewById(R.id.right_icon2);
            click(detail.findViewById(R.id.right_view2));
            Wait.until("the favour", () -> favoured.isSelected() && isFavor("b1"));
            click(detail.findViewById(R.id.right_view2));
            Wait.until("the unfavour", () -> !favoured.isSelected() && !isFavor("b1"));
        } finally {
            UserLoginManager.logout(app);
            HttpConfig.resetSession("");
        }
    }

    @Test
    public void aBagOpenedOnTopLeavesTheFirstDetailsBag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in as two_bags, so favouring works without a login screen.
        Steps.login("two_bags");
        try {
            BagDetailActivity first = openBag(bag("b2"));
            Wait.until("the first author", () -> ((TextView) first.findViewById(R.id.bag_author_name_tv)).getText().length() > 0);
            // A second detail, for a different bag, is opened over the first.
            BagDetailActivity second = openBag(bag("b1"));
            Wait.until("the second author", () -> ((TextView) second.findViewById(R.id.bag_author_name_tv)).getText().length() > 0);
            // Runs the remaining main-thread work of both screens before the click.
            shadowOf(Looper.getMainLooper()).idle();

            // Clicks favour on the first, covered screen; the stub must record b2, that screen's
            // own bag, and not b1 from the later screen.
            click(first.findViewById(R.id.right_view2));
            // Waits for either favour, so a wrong one fails the assertions below instead of timing
            // out.
            Wait.until("a favour", () -> isFavor("b1") || isFavor("b2"));
            assertTrue(isFavor("b2"));
            assertFalse(isFavor("b1"));
        } finally {
            UserLoginManager.logout(app);
            HttpConfig.resetSession("");
        }
    }

    @Test
    public void unlockDialogOnTheNthOpenUntilAllIsUnlocked() throws Exception {
        EmojiApplication app = (EmojiApplication) RuntimeEnvironment.getApplication();
        // The interval is the online config value when set, and otherwise 8.
        String online = OnlineConfig.getConfigParams(app, "show_share_intervall");
        int n = online == null || online.isEmpty() ? 8 : Integer.parseInt(online);
        BagBean bag = bag("b2");
        // With n = 8 the count starts at 6. The test expects each open to add one, so the first
        // open reaches 7 with no dialog and the second reaches 8, the Nth, which offers the
        // unlock.
        app.setClickBagCount(n - 2);

        openBag(bag);
        assertNull(unlockDialog());
        openBag(bag);
        assertNotNull("the Nth open offers the unlock", unlockDialog());

        // Once everything is unlocked, the Nth open (count n - 1 plus this open) shows no dialog.
        PrefUtil.putBoolean(app, "share_unlock_all", true);
        app.setClickBagCount(n - 1);
        openBag(bag);
        assertNull(unlockDialog());
    }

    @Test
    public void aShareSendsTheUnlockOnlyWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
        BagBean bag = bag("b2");
        // Share requests the stub has already answered, used as the baseline.
        int before = unlockRequests();
        try {
            BagUnlockManager.unlockBag(app, bag);
            // While logged out, the unlock is recorded locally at once.
            assertTrue(BagUnlockManager.isUnlock("b2"));
            // Gives any request time to reach the stub before counting.
            Thread.sleep(500);
            assertEquals("logged out, the unlock stays local", before, unlockRequests());

            // the login sends the unlocks kept so far, then each share sends its own
            click(Robolectric.buildActivity(UserLoginActivity.class).setup().get().findViewById(R.id.login_qq_view));
            // The login sends the unlock kept so far, which is one request.
            Wait.until("the login", () -> UserLoginManager.isLogin() && unlockRequests() == before + 1);
            BagUnlockManager.unlockBag(app, bag);
            // This share adds the second request.
            Wait.until("the unlock request", () -> unlockRequests() == before + 2);
        } finally {
            UserLoginManager.logout(app);
            HttpConfig.resetSession("");
        }
    }

    /** The launcher's bag tab, once its first page is shown. */
    private static View home() throws Exception {
        // setup runs the activity through create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the fragment's view, at least one banner and a non-empty bag list.
        Wait.until("the home list", () -> NavFragmentManager.getHomeFragment().getView() != null
                && ((ViewGroup) NavFragmentManager.getHomeFragment().getView().findViewById(R.id.banner_gl)).getChildCount() > 0
                && !homeBags(((ListView) NavFragmentManager.getHomeFragment().getView().findViewById(R.id.list)).getAdapter()).isEmpty());
        return NavFragmentManager.getHomeFragment().getView();
    }

    /**
     * Flattens the adapter's rows into bags; only rows of type CONTENT count, and other rows are
     * skipped.
     */
    private static List<BagBean> homeBags(ListAdapter adapter) {
        List<BagBean> bags = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BagRowBean && ((BagRowBean) item).getContentType() == ItemBean.ContentType.CONTENT) {
                bags.addAll(((BagRowBean) item).getBagBeens());
            }
        }
        return bags;
    }

    /**
     * Ids of the CONTENT items in adapter order; here each item is a single bag, not a row.
     */
    private static List<String> ids(ListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BagBean && ((BagBean) item).getContentType() == ItemBean.ContentType.CONTENT) {
                ids.add(((BagBean) item).getId());
            }
        }
        return ids;
    }

    /**
     * Searches the stub's first page of bags; an id not on it fails the test.
     */
    private static BagBean bag(String id) {
        for (BagBean bag : BagObservable.getBagLists(DefaultRequestParams.getPageParams()).toBlocking().single()) {
            if (id.equals(bag.getId())) {
                return bag;
            }
        }
        throw new AssertionError("no bag " + id);
    }

    /** Opens the bag's detail as the lists do. */
    private static BagDetailActivity openBag(BagBean bag) {
        // Launches from a freshly built Activity, as a list screen would, then builds the detail
        // that was started.
        BagDetailActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), bag);
        return open(BagDetailActivity.class);
    }

    /** Builds the activity the app asked for last (drops the others it asked for before). */
    private static <T extends Activity> T open(Class<T> cls) {
        // Each intent taken from the queue is removed, so earlier ones for other activities are
        // lost; the test fails if the queue runs out before a match.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                T activity = Robolectric.buildActivity(cls, intent).setup().get();
                // Lets the new activity's posted start-up work run before returning it.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static Intent unlockDialog() {
        // Runs pending main-thread work first, so a dialog started from a post is already in the
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Drains the whole queue looking for UnLockDialogActivity and discards other intents;
        // returns null when none was started.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(UnLockDialogActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The stub's answer for the signed-in user. */
    private static boolean isFavor(String bagId) {
        // Asks the stub for the bag's emojis and reads res.bag.isfavor, which the stub answers for
        // the session's user.
        return EmojiObservable.getBagEmojiDatas(bagId, DefaultRequestParams.getPageParams()).toBlocking().single()
                .getRes().getAsJsonObject("bag").get("isfavor").getAsBoolean();
    }

    private static int unlockRequests() {
        // Counts the entries in the stub's log of answered requests that equal the share request
        // line.
        return Collections.frequency(StubServerRunner.server().answered(), "POST /v2/user/share");
    }
}
