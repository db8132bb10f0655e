/*
 * Sets up a logged-in user whose bag holds e4, e3 and e2 directly through the observables, then
 * opens OwnBagDetailActivity from the intent its launch starts. Control passes from the detail
 * list to PreviewEmojiView, then to CollectionEmojiDialogAcitivity started by its collection
 * button, and back to the detail list once the emoji is dropped. The test checks the screen list,
 * the server's bag and the preview's current item. tearDown logs out and clears the session so the
 * next test starts logged out.
 */
package com.brasara.emoji.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bag.own.OwnBagItemView;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.emoji.CollectionEmojiDialogAcitivity;
import com.brasara.emoji.emoji.PreviewEmojiView;
import com.brasara.emoji.emoji.bag.own.OwnBagDetailActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taking the last emoji out of an own bag moves its preview to the emoji before it. */
@RunWith(StubServerRunner.class)
public class OwnBagEmojiRemoveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /**
     * Empty while the list has no adapter, so it can be polled. Every CONTENT row is cast to
     * EmojiRowBean, so it fits only lists of emoji rows; each row adds all of its ids in order.
     */
    private static List<String> emojis(ListView list) {
        List<String> ids = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Object row : ((BaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
                if (((ItemBean) row).getContentType() == ItemBean.ContentType.CONTENT) {
                    for (EmojiBean emoji : ((EmojiRowBean) row).getEmojiBeens()) {
                        ids.add(emoji.getId());
                    }
                }
            }
        }
        return ids;
    }

    @Test
    public void removingTheLastEmojiPreviewsTheOneBefore() throws Exception {
        // The session is cleared before logging in, and loginSuccess is then given
        // HttpConfig.SESSION as the login call left it.
        HttpConfig.resetSession("");
        RequestParams login = new RequestParams();
        login.put("auth", "qq");
        login.put("open_id", "own_bag_remove_open");
        login.put("nickname", "bag keeper");
        UserBean user = UserObservable.login(login).toBlocking().single();
        UserLoginManager.loginSuccess(app, HttpConfig.SESSION, user);
        RequestParams create = new RequestParams();
        create.put("name", "three emojis");
        OwnBagBean bag = BagObservable.createBag(create).toBlocking().single();
        // Collected as e4, e3, e2, yet the wait below expects the list as e2, e3, e4, the reverse
        // of this order.
        for (String id : new String[]{"e4", "e3", "e2"}) {
            RequestParams collect = new RequestParams();
            collect.put("bag_id", bag.getId());
            collect.put("resource_id", id);
            EmojiObservable.collectionEmoji(collect).toBlocking().single();
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an activity from the host; the detail screen itself is built from the
        // intent picked up from the shadow application.
        OwnBagDetailActivity.launch(host, OwnBagBean.getBagBean(bag));
        Intent intent = shadowOf(app).getNextStartedActivity();
        OwnBagDetailActivity detail = Robolectric.buildActivity(OwnBagDetailActivity.class, intent).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.list);
        // Waits for both the adapter items and at least one laid-out row past the headers, since
        // the next step reads a child view rather than adapter data.
        Wait.until("the bag's emojis", () -> emojis(list).equals(Arrays.asList("e2", "e3", "e4")) && list.getChildCount() > list.getHeaderViewsCount());
        // The first content row holds all three emojis; child 2 of emoji_row_ll is the third one,
        // e4, the last in the list.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.emoji_row_ll);
        click(row.getChildAt(2));
        PreviewEmojiView preview = (PreviewEmojiView) detail.findViewById(R.id.preview_emoji_view);
        assertEquals("e4", preview.getmItem().getId());

        // the favour dialog: the bag is ticked; untick it and confirm
        click(preview.findViewById(R.id.collection_view));
        // The collection button starts the dialog as an activity, which is built from that intent.
        intent = shadowOf(app).getNextStartedActivity();
        CollectionEmojiDialogAcitivity dialog = Robolectric.buildActivity(CollectionEmojiDialogAcitivity.class, intent).setup().get();
        final ListView bags = (ListView) dialog.findViewById(R.id.list);
        // Waits until the wrapped adapter has two rows; the row at headers + 1, the second one, is
        // then taken as the bag holding the emojis.
        Wait.until("the own bags", () -> bags.getAdapter() != null
                && ((HeaderViewListAdapter) bags.getAdapter()).getWrappedAdapter().getCount() == 2);
        // (the row's own tap handler: a tap through ButterKnife on a row not in a window would
        // leave its click debouncing shut)
        ((OwnBagItemView) bags.getAdapter().getView(bags.getHeaderViewsCount() + 1, null, bags)).OnClick();
        click(dialog.findViewById(R.id.ok_view));

        // After confirming, the list loses e4 and the server's bag holds two emojis; the preview
        // moves from e4 to e3, the emoji before the removed last one.
        Wait.until("the emoji out of the list", () -> emojis(list).equals(Arrays.asList("e2", "e3")));
        assertEquals(2, EmojiObservable.getBagEmojis(bag.getId(), new RequestParams()).toBlocking().single().size());
        assertEquals("e3", preview.getmItem().getId());
    }
}
