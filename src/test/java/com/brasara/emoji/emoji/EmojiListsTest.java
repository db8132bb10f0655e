/*
 * Checks the hottest and newest list screens and the preview's download and favour actions. open
 * builds a list activity, records its controller for tearDown, and waits for the first page.
 * adapter unwraps the header adapter, and emojis sums the emojis in content rows, skipping ad
 * rows. One test opens a preview, downloads the emoji, checks the media-scanner broadcast, then
 * favours the emoji through the collection dialog and reads it back from the server. The other
 * waits for a second page on each screen and polls the hottest list's ad row until an ad title
 * shows.
 */
package com.brasara.emoji.emoji;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.emoji.hotest.HotestEmojiActivity;
import com.brasara.emoji.emoji.newest.NewestEmojiActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static com.brasara.emoji.Steps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hottest / newest screens with their ad rows, and the preview actions (download and favour;
 * the sends wait for Fresco to show the image, which it does only with native graphics: see the
 * start script hotest.txt), against the stub server.
 */
@RunWith(StubServerRunner.class)
public class EmojiListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Granted before any activity starts, so the storage and phone-state permission checks
        // pass without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Every controller the test built, the collection dialog included, is taken down before
        // the login and session are cleared.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    private <A extends BaseActivity> ListView open(Class<A> cls) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(cls).setup();
        controllers.add(controller);
        final ListView list = (ListView) controller.get().findViewById(R.id.list);
        Wait.until("the first page", () -> adapter(list).getCount() > 0);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static BaseAdapter<EmojiRowBean> adapter(ListView list) {
        return (BaseAdapter<EmojiRowBean>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Only CONTENT rows are counted, each with its list of emojis; for example, 8 rows of 4 give
     * 32, and the ad row adds nothing.
     */
    private static int emojis(BaseAdapter<EmojiRowBean> adapter) {
        int count = 0;
        for (EmojiRowBean row : adapter.getItems()) {
            if (row.getContentType() == ItemBean.ContentType.CONTENT) {
                count += row.getEmojiBeens().size();
            }
        }
        return count;
    }

    @Test
    public void previewDownloadsAndFavours() throws Exception {
        UserBean user = login("emoji_preview_open");
        ListView list = open(HotestEmojiActivity.class);
        View activityRoot = list.getRootView();
        ViewGroup firstRow = (ViewGroup) list.getChildAt(0).findViewById(R.id.emoji_row_ll);
        EmojiItemView item = (EmojiItemView) firstRow.getChildAt(1);
        final EmojiBean emoji = item.getmItem();
        click(item);
        // The preview is a view inside the same window, so it is found from the list's root view
        // rather than from a started activity.
        final PreviewEmojiView preview = (PreviewEmojiView) activityRoot.findViewById(R.id.preview_emoji_view);
        assertEquals(emoji, preview.getmItem());

        click(preview.findViewById(R.id.download_view));
        // The expected file is the emoji's id plus its format, under EMOJI_DOWNLOAD_DEFAULT; the
        // wait needs a non-zero length too, so an empty file created before the bytes arrive
        // doesn't pass.
        final File file = new File(Const.Dir.EMOJI_DOWNLOAD_DEFAULT, emoji.getId() + "." + emoji.getFormat());
        Wait.until("the downloaded file", () -> file.isFile() && file.length() > 0);
        assertTrue(preview.findViewById(R.id.download_view).isSelected());
        // The last broadcast sent must be the media-scanner request for that same file path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());

        click(preview.findViewById(R.id.collection_view));
        // The collection view starts CollectionEmojiDialogAcitivity, so the dialog is built from
        // the recorded intent.
        Intent collect = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectionEmojiDialogAcitivity.class.getName(), collect.getComponent().getClassName());
        ActivityController<CollectionEmojiDialogAcitivity> dialog = Robolectric.buildActivity(CollectionEmojiDialogAcitivity.class, collect).setup();
        controllers.add(dialog);
        final ListView bags = (ListView) dialog.get().findViewById(R.id.list);
        // The adapter can still be null until the dialog has set it, so it is checked before it is
        // unwrapped.
        Wait.until("the own bags", () -> bags.getAdapter() != null
                && ((HeaderViewListAdapter) bags.getAdapter()).getWrappedAdapter().getCount() > 0);
        click(dialog.get().findViewById(R.id.ok_view));
        Wait.until("the favour", () -> app.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        // The favoured list is read back from the server, and the new emoji is expected first in
        // it.
        List<EmojiBean> favoured = EmojiObservable.getUserEmojis(user.getId(), new RequestParams()).toBlocking().single();
        assertEquals(emoji.getId(), favoured.get(0).getId());
    }

    @Test
    public void hottestAndNewestPageAndFillTheirAdRows() throws Exception {
        final ListView list = open(HotestEmojiActivity.class);
        final BaseAdapter<EmojiRowBean> adapter = adapter(list);
        // More than 32 emojis means the second page has arrived, since one page holds 32.
        Wait.until("the second page", () -> emojis(adapter) > 32);
        List<EmojiRowBean> rows = adapter.getItems();
        // a page of 32 emojis is 8 rows of 4 and its ad row; the second page ends with its own
        assertEquals(ItemBean.ContentType.AD, rows.get(8).getContentType());
        assertEquals(ItemBean.ContentType.AD, rows.get(rows.size() - 1).getContentType());

        // each look at the ad row (a getView) asks the ad layer; the first starts the GDT stand-in,
        // a later one loads its ad, the next one shows it
        final View[] row = new View[1];
        // nextLook limits getView to one call every 1200 ms, and the one-element arrays let the
        // lambda keep the last row and the next time across polls.
        final long[] nextLook = {0};
        Wait.until("an ad in the ad row", () -> {
            if (System.currentTimeMillis() >= nextLook[0]) {
                // Position 8 is the first page's ad row asserted above, rebuilt from scratch each
                // time.
                row[0] = adapter.getView(8, null, list);
                nextLook[0] = System.currentTimeMillis() + 1200;
            }
            TextView title = (TextView) row[0].findViewById(R.id.ad_app_title);
            return title != null && "Stub ad stub-list".equals(title.getText().toString());
        });

        // The newest screen's controller also goes into controllers, so tearDown destroys both
        // screens.
        final BaseAdapter<EmojiRowBean> newest = adapter(open(NewestEmojiActivity.class));
        Wait.until("the newest second page", () -> emojis(newest) > 32);
        assertEquals(ItemBean.ContentType.AD, newest.getItems().get(8).getContentType());
    }
}
