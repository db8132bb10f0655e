/*
 * Drives another user's profile against the stub server. A bag from category c2 is handed to a
 * BagUserView in a bare host activity, and its author area is tapped. The intent that tap starts
 * is built into a UserActivity. shown reads what a profile tab's list really displays, and page
 * finds a tab fragment by class. Both tests wait for the tabs to load before asserting, because
 * the lists fill after the activity is set up.
 */
package com.brasara.emoji.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Steps;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bag.user.UserBaglistFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.emoji.bag.BagUserView;
import com.brasara.emoji.emoji.user.UserEmojiFragment;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bag's author opens UserActivity with that user's emojis and bags, without the own-profile actions. */
@RunWith(StubServerRunner.class)
public class OtherUserTest {

    /**
     * Returns an empty list while the ListView has no adapter yet, so Wait.until can poll it
     * before loading finishes. The cast chain assumes a HeaderViewListAdapter wrapping a
     * BaseAdapter; any other adapter throws ClassCastException.
     */
    private static List<String> shown(Fragment page) {
        List<String> shown = new ArrayList<>();
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        if (list.getAdapter() == null) {
            return shown;
        }
        for (Object item : ((BaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
            // Only items whose content type is CONTENT are counted; any other item type in the
            // adapter is skipped.
            if (((ItemBean) item).getContentType() != ItemBean.ContentType.CONTENT) {
                continue;
            }
            // An emoji row adds every id it holds, so a row of three emojis gives three entries.
            // Any other content item is cast to BagBean and gives its name, so a mixed list would
            // throw here.
            if (item instanceof EmojiRowBean) {
                for (EmojiBean emoji : ((EmojiRowBean) item).getEmojiBeens()) {
                    shown.add(emoji.getId());
                }
            } else {
                shown.add(((BagBean) item).getName());
            }
        }
        return shown;
    }

    /** Taps the author of the bag 怼人专用 and opens the profile that asks for. */
    private static UserActivity openAuthorProfile() throws Exception {
        BagBean bag = null;
        // Keeps the last bag named 怼人专用 in the list; if none matches, bag stays null and setItem
        // receives null.
        for (BagBean b : BagObservable.getCategoryBagLists("c2", new RequestParams()).toBlocking().single()) {
            if (b.getName().equals("怼人专用")) {
                bag = b;
            }
        }
        // A plain activity is enough as host: it gives BagUserView a Context and a window to be
        // set into.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BagUserView author = BagUserView.getInstance(host);
        // shown, so that ButterKnife takes the next tap too
        host.setContentView(author);
        author.setItem(bag);
        Steps.click(author.findViewById(R.id.bag_author_content_view));

        // The tap starts UserActivity through the application, so the shadow application holds its
        // intent; setup runs the lifecycle far enough for the tab fragments to exist.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class, or null when none is attached, in
     * which case shown would throw a NullPointerException on it.
     */
    private static Fragment page(UserActivity profile, Class<? extends Fragment> type) {
        for (Fragment page : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void bagAuthorOpensTheirProfile() throws Exception {
        UserActivity profile = openAuthorProfile();
        assertEquals("阿狸", ((TextView) profile.findViewById(R.id.user_info_name_tv)).getText().toString());
        final Fragment emojiPage = page(profile, UserEmojiFragment.class);
        final Fragment bagPage = page(profile, UserBaglistFragment.class);
        // Both tabs must show something; the lambda re-reads the lists on every poll, so it sees
        // the adapters once they are set.
        Wait.until("their emojis and bags", () -> !shown(emojiPage).isEmpty() && !shown(bagPage).isEmpty());
        assertEquals(Arrays.asList("e20"), shown(emojiPage));
        // containsAll lets the bag tab hold further bags; the message prints the full list when
        // one is missing.
        assertTrue(shown(bagPage).toString(), shown(bagPage).containsAll(Arrays.asList("PK神器", "怼人专用", "萌宠合集")));
        // bottom_rl stays GONE on this profile's bag tab.
        assertEquals(View.GONE, bagPage.getView().findViewById(R.id.bottom_rl).getVisibility());
    }

    @Test
    public void aLoginOnTheirProfileLeavesTheirEmojis() throws Exception {
        final Fragment emojiPage = page(openAuthorProfile(), UserEmojiFragment.class);
        Wait.until("their emojis", () -> !shown(emojiPage).isEmpty());

        try {
            // Posts a LoginSuccessEvent for another login while this profile is open; idling the
            // main looper lets subscribers handle it before the assertions run.
            RxBus.getDefault().post(new LoginSuccessEvent(Steps.login("profile_visitor")));
            shadowOf(Looper.getMainLooper()).idle();

            // The emoji tab must still show the profile owner's e20 after the event, with
            // bottom_rl still hidden.
            assertEquals(Arrays.asList("e20"), shown(emojiPage));
            assertEquals(View.GONE, emojiPage.getView().findViewById(R.id.bottom_rl).getVisibility());
        } finally {
            // Logging out in finally keeps the logged-in state from leaking into later tests, even
            // when an assertion fails.
            UserLoginManager.logout(RuntimeEnvironment.getApplication());
        }
    }
}
