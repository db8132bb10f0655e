/*
 * Tests the bag download dialog and DownloadEmojiManager.downloadBagEmojis. open launches the
 * dialog from a bare host activity and builds it from the recorded intent. The first test
 * downloads bag b3 and waits for the progress text to read "n/n". It then checks that the folder
 * named from the bag's name, id and count holds one non-empty file per emoji. The second test
 * checks that an unknown bag closes with the fail toast and creates no folder. The third calls the
 * manager directly with one broken URL and expects a single fail callback.
 */
package com.brasara.emoji.emoji.bag;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.util.http.DefaultRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
public class DownloadBagDialogActivityTest {

    /** Launches the dialog the way the bag screen does and starts what it asked for. */
    private static DownloadBagDialogActivity open(BagBean bag) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadBagDialogActivity.launch(host, bag);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadBagDialogActivity.class, intent).setup().get();
    }

    @Test
    public void writesEveryEmojiOfTheBagToItsFolder() throws Exception {
        BagBean bag = null;
        // b3 is looked for in the first page of bags; if it isn't there, bag stays null and the
        // name read below throws.
        for (BagBean b : BagObservable.getBagLists(DefaultRequestParams.getPageParams()).toBlocking().single()) {
            if ("b3".equals(b.getId())) {
                bag = b;
            }
        }
        final List<EmojiBean> emojis = EmojiObservable.getBagEmojis("b3", DefaultRequestParams.getPageParams()).toBlocking().single();
        final TextView progress = (TextView) open(bag).findViewById(R.id.download_bag_progress_tv);

        // The expected text repeats the size; for 12 emojis the wait ends when the progress reads
        // "12/12".
        Wait.until("every emoji saved", () -> (emojis.size() + "/" + emojis.size()).equals(progress.getText().toString()));
        // The folder name joins "表情集市_", the bag's name, "_b3_" and the bag's count.
        File folder = new File(Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市_" + bag.getName() + "_b3_" + bag.getCount());
        assertEquals(emojis.size(), folder.list().length);
        for (EmojiBean emoji : emojis) {
            // Any format starting with "gif" is expected as a plain ".gif" file, and every other
            // format is used as the extension.
            File file = new File(folder, emoji.getId() + (emoji.getFormat().startsWith("gif") ? ".gif" : "." + emoji.getFormat()));
            assertTrue(file.getName(), file.length() > 0);
        }
    }

    @Test
    public void anUnknownBagEndsWithTheFailMessage() throws Exception {
        BagBean bag = new BagBean();
        bag.setId("no_such_bag");
        bag.setName("gone");
        final DownloadBagDialogActivity dialog = open(bag);
        final Application app = RuntimeEnvironment.getApplication();

        Wait.until("the dialog closes", dialog::isFinishing);
        assertEquals(app.getString(R.string.download_emoji_bag_fail), ShadowToast.getTextOfLatestToast());
        // The expected folder name is built from "gone", "no_such_bag" and a count of 0.
        assertFalse(new File(Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市_gone_no_such_bag_0").exists());
    }
    @Test
    public void aBagWithAMissingEmojiEndsInFailNotSuccess() throws Exception {
        List<EmojiBean> emojis = EmojiObservable.getBagEmojis("b3", DefaultRequestParams.getPageParams()).toBlocking().single();
        // Appending "_missing" to the second emoji's URL makes that one download fail while the
        // rest still succeed.
        emojis.get(1).setUrl(emojis.get(1).getUrl() + "_missing");
        BagBean bag = new BagBean();
        bag.setId("b3missing");
        bag.setName("missing");
        bag.setCount(emojis.size());
        // Every callback is collected, so a success after the fail, or a second call, would make
        // the list longer than one.
        final List<String> results = new ArrayList<>();

        DownloadEmojiManager.downloadBagEmojis(RuntimeEnvironment.getApplication(), bag, emojis,
                new DownloadEmojiManager.OnDownloadBagCompleteListener() {
                    @Override
                    public void onDownloadBagSuccess() {
                        results.add("success");
                    }

                    @Override
                    public void onDownloadBagFail() {
                        results.add("fail");
                    }
                });
        Wait.until("the bag's result", () -> !results.isEmpty());

        // Exactly one "fail" means the bag is reported once, as a failure, with no success.
        assertEquals(Arrays.asList("fail"), results);
    }
}
