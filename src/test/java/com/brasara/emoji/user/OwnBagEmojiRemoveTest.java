/*
 * Robolectric tests, run against a stub server, that remove emojis from an own bag. openBag logs
 * in, creates a bag, collects the given emojis into it and builds OwnBagDetailActivity from the
 * intent its launch helper starts. removeEmoji taps an emoji in the first emoji row to preview it,
 * opens the favour dialog from the preview, unticks a bag row and confirms, then waits until the
 * list drops the emoji. emojis() reads the shown ids off the list's wrapped adapter, and tearDown
 * logs out and clears the session.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Taking emojis out of an own bag: the preview moves to the emoji before the last one; the list follows. */
@RunWith(StubServerRunner.class)
public class OwnBagEmojiRemoveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openBag; the tests ask the server for its emojis by this bag's id.
     */
    private OwnBagBean bag;

    @After
    public void tearDown() {
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /**
     * Flattens each content row's emojis in order and skips rows of any other content type.
     * Returns empty while the list has no adapter.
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

    /** Logs in, makes an own bag of those emojis and opens its detail page. */
    private OwnBagDetailActivity openBag(String openId, String... ids) throws Exception {
        // Logs in afresh from an empty session, then records the user with the session HttpConfig
        // now holds.
        HttpConfig.resetSession("");
        RequestParams login = new RequestParams();
        login.put("auth", "qq");
        login.put("open_id", openId);
        login.put("nickname", "bag keeper");
        UserBean user = UserObservable.login(login).toBlocking().single();
        UserLoginManager.loginSuccess(app, HttpConfig.SESSION, user);
        RequestParams create = new RequestParams();
        create.put("name", "own emojis");
        bag = BagObservable.createBag(create).toBlocking().single();
        // Collected in the given order. The first test expects the reverse on screen: e4, e3, e2
        // collected show as e2, e3, e4.
        for (String id : ids) {
            RequestParams collect = new RequestParams();
            collect.put("bag_id", bag.getId());
            collect.put("resource_id", id);
            EmojiObservable.collectionEmoji(collect).toBlocking().single();
        }

        // launch needs an activity; the intent it starts is read back from the shadow application.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OwnBagDetailActivity.launch(host, OwnBagBean.getBagBean(bag));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(OwnBagDetailActivity.class, intent).setup().get();
    }

    /** Taps the list's n-th emoji (it is previewed), then takes it out of the bag through the favour dialog. */
    private PreviewEmojiView removeEmoji(OwnBagDetailActivity detail, int n, final String previewed) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.list);
        // The first child past the headers is the first emoji row, and n picks a cell within it,
        // so every emoji used must sit in that row.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.emoji_row_ll);
        click(row.getChildAt(n));
        PreviewEmojiView preview = (PreviewEmojiView) detail.findViewById(R.id.preview_emoji_view);
        // The preview must show the emoji just tapped.
        assertEquals(previewed, preview.getmItem().getId());

        // the favour dialog: the bag is ticked; untick it and confirm
        click(preview.findViewById(R.id.collection_view));
        Intent intent = shadowOf(app).getNextStartedActivity();
        CollectionEmojiDialogAcitivity dialog = Robolectric.buildActivity(CollectionEmojiDialogAcitivity.class, intent).setup().get();
        final ListView bags = (ListView) dialog.findViewById(R.id.list);
        // Waits for the dialog's bag list to load two rows.
        Wait.until("the own bags", () -> bags.getAdapter() != null
                && ((HeaderViewListAdapter) bags.getAdapter()).getWrappedAdapter().getCount() == 2);
        // (the row's own tap handler: a tap through ButterKnife on a row not in a window would
        // leave its click debouncing shut)
        ((OwnBagItemView) bags.getAdapter().getView(bags.getHeaderViewsCount() + 1, null, bags)).OnClick();
        // Confirming sends the removal; the list updates asynchronously, so this waits for the
        // emoji to leave it.
        click(dialog.findViewById(R.id.ok_view));
        Wait.until("the emoji out of the list", () -> !emojis(list).contains(previewed));
        return preview;
    }

    @Test
    public void removingTheLastEmojiPreviewsTheOneBefore() throws Exception {
        OwnBagDetailActivity detail = openBag("own_bag_remove_open", "e4", "e3", "e2");
        final ListView list = (ListView) detail.findViewById(R.id.list);
        // Waits for the data and also for a laid-out row past the headers, because removeEmoji
        // reads child views.
        Wait.until("the bag's emojis", () -> emojis(list).equals(Arrays.asList("e2", "e3", "e4")) && list.getChildCount() > list.getHeaderViewsCount());
        // Index 2 in the row is e4, the last emoji.
        PreviewEmojiView preview = removeEmoji(detail, 2, "e4");

        assertEquals(Arrays.asList("e2", "e3"), emojis(list));
        // The server's copy of the bag keeps two emojis.
        assertEquals(2, EmojiObservable.getBagEmojis(bag.getId(), new RequestParams()).toBlocking().single().size());
        // The preview moves to e3, the emoji before the removed last one.
        assertEquals("e3", preview.getmItem().getId());
    }

    @Test
    public void removingTheOnlyEmojiEmptiesTheShownList() throws Exception {
        OwnBagDetailActivity detail = openBag("own_bag_empty_open", "e2");
        final ListView list = (ListView) detail.findViewById(R.id.list);
        Wait.until("the bag's emoji", () -> emojis(list).equals(Arrays.asList("e2")) && list.getChildCount() > list.getHeaderViewsCount());
        // Index 0 is e2, the bag's only emoji.
        removeEmoji(detail, 0, "e2");

        // laid out again, the list shows no emoji row
        list.requestLayout();
        // Measures and lays out with the same bounds, so the children are rebuilt from the
        // adapter's current rows before the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertNull(list.findViewById(R.id.emoji_row_ll));
    }
}
