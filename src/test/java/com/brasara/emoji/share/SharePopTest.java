/*
 * Shows the bag share pop twice on a bare activity. The QQ button must end in the share-success
 * toast. The more button must start a chooser that wraps an ACTION_SEND whose stream is the
 * FileProvider URI of the cover file and whose subject is the bag name. The cover file is written
 * first so it exists when the pop shares it.
 */
package com.brasara.emoji.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.pop.PopWindowManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Share: the bag share pop hands the share to the QQ stand-in or to the system chooser. */
@RunWith(StubServerRunner.class)
public class SharePopTest {

    @Test
    public void qqShareIsAnsweredAndMoreOpensTheChooserWithTheCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        BagBean bag = new Gson().fromJson("{\"id\":\"b1\",\"name\":\"猫猫\",\"desc\":\"喵\",\"static_cover\":\"http://127.0.0.1/c.png\"}", BagBean.class);
        // Three arbitrary bytes are enough, since the test compares only the URI built for this
        // path and never the image content.
        File cover = new File(Const.Dir.COVER_SHARE_FILE_PATH);
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }

        PopWindowManager.showSharePop(anchor, bag);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq_view));
        Wait.until("QQ's answer", () -> app.getString(R.string.share_success).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The pop is shown again so the second tap lands on a freshly shown pop, not on whatever
        // state the first tap left.
        PopWindowManager.showSharePop(anchor, bag);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_more_view));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is built from the same authority and file, so the check passes only if
        // the share points at this exact cover path.
        assertEquals(FileProvider.getUriForFile(app, "com.brasara.emoji.fileprovider", cover),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("猫猫", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
