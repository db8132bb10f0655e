/*
 * Checks that LocalEmojiActivity lists the gallery's photos and uploads the picked ones into the
 * user's bag. The test logs in, creates an empty bag on the server, adds three photos with
 * Gallery.addPhotos, and launches the activity for that bag. It polls the main looper until every
 * photo shows as an EmojiItemView. It then clicks the first two items and the ok view, and waits
 * until the server lists two emojis in the bag. Finally it checks that each one is 480 wide and
 * that the activity finished. collect walks the view tree, because the items sit inside nested row
 * layouts.
 */
package com.brasara.emoji.emoji.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.emoji.EmojiItemView;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.Gallery;
import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
public class LocalEmojiActivityTest {

    /**
     * Recurses through ViewGroups and stops at an EmojiItemView without looking inside it; other
     * views are ignored.
     */
    private static void collect(View view, List<EmojiItemView> out) {
        if (view instanceof EmojiItemView) {
            out.add((EmojiItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void uploadsTwoGalleryImagesIntoTheUsersBag() throws Exception {
        RequestParams login = new RequestParams();
        login.put("auth", "qq");
        login.put("open_id", "local_emoji_open");
        login.put("nickname", "uploader");
        UserObservable.login(login).toBlocking().single();
        RequestParams create = new RequestParams();
        create.put("name", "gallery bag");
        final BagBean bag = BagObservable.createBag(create).toBlocking().single();
        List<File> photos = Gallery.addPhotos(3);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalEmojiActivity.launch(host, bag);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final LocalEmojiActivity activity = Robolectric.buildActivity(LocalEmojiActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        final List<EmojiItemView> items = new ArrayList<>();
        Wait.until("the gallery's photos listed", () -> {
            // Each poll idles the main looper for 20 ms so posted loading work can run; the list
            // is cleared each time, so a partly rendered grid is counted from scratch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            items.clear();
            collect(list, items);
            return items.size() == photos.size();
        });
        for (EmojiItemView item : items) {
            // Every listed URL is expected to be a file URI under the first photo's folder, so all
            // three photos must share it.
            assertTrue(item.getmItem().getUrl(), item.getmItem().getUrl().startsWith("file://" + photos.get(0).getParent()));
        }

        click(items.get(0));
        click(items.get(1));
        // Only two of the three photos are picked, so a bag count of 2 shows that just the picked
        // ones were uploaded.
        click(activity.findViewById(R.id.ok_view));

        final List<EmojiBean> inBag = new ArrayList<>();
        Wait.until("both uploads in the bag", () -> {
            inBag.clear();
            // The bag is fetched again on each poll, and clear keeps earlier polls from piling up.
            inBag.addAll(EmojiObservable.getBagEmojis(bag.getId(), DefaultRequestParams.getPageParams()).toBlocking().single());
            return inBag.size() == 2;
        });
        for (EmojiBean emoji : inBag) {
            // Each uploaded emoji must report a width of 480.
            assertEquals("the photo's size", 480, emoji.getWidth());
        }
        assertTrue(activity.isFinishing());
    }
}
