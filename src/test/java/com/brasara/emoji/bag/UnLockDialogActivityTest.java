/*
 * Drives the bag detail screen under Robolectric to check the share-to-unlock flow. openBag sets
 * the application's click count, opens BagDetailActivity the way the lists do, and drains every
 * recorded start looking for an UnLockDialogActivity intent. The test takes the first bag of the
 * list request and expects the dialog. It clicks the QQ share view, then checks that the
 * "share_unlock_all" preference turns true, that the dialog finishes, and that a second open asks
 * for no dialog. The preference and the click count live in the application, so both openBag calls
 * share them.
 */
package com.brasara.emoji.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brasara.emoji.R;
import com.brasara.emoji.application.EmojiApplication;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.ixdetro.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import device.StubServerRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
public class UnLockDialogActivityTest {

    /** Opens the bag's detail screen as the lists do; answers the unlock dialog it asked for, if any. */
    private static Intent openBag(BagBean bag) {
        EmojiApplication app = (EmojiApplication) RuntimeEnvironment.getApplication();
        // the next open is the Nth one, whether the interval is the online value (3) or the default (8)
        app.setClickBagCount(23);
        // A bare Activity is only the context for BagDetailActivity.launch; Robolectric records
        // the started intent on the application shadow, and the next line builds the detail screen
        // from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BagDetailActivity.launch(host, bag);
        Robolectric.buildActivity(BagDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Idling the main looper runs the detail screen's posted work, so a start of the unlock
        // dialog is recorded before the queue is drained below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // The loop drains every pending started intent, so nothing is left over for a later call;
        // it returns null when no intent targets UnLockDialogActivity, and it skips intents with
        // no component.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(UnLockDialogActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void sharingTheBagUnlocksAllSoTheDialogStops() {
        EmojiApplication app = (EmojiApplication) RuntimeEnvironment.getApplication();
        BagBean bag = BagObservable.getBagLists(DefaultRequestParams.getPageParams()).toBlocking().single().get(0);
        Intent unlock = openBag(bag);
        assertNotNull("the Nth open shows the unlock dialog", unlock);
        UnLockDialogActivity dialog = Robolectric.buildActivity(UnLockDialogActivity.class, unlock).setup().get();
        // The flag must start false, so the true read after the click can only come from the
        // share.
        assertFalse(PrefUtil.getBoolean(app, "share_unlock_all", false));

        dialog.findViewById(R.id.share_qq_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefUtil.getBoolean(app, "share_unlock_all", false));
        assertTrue(dialog.isFinishing());
        // openBag sets the count to 23 again, so this open matches the first one in everything but
        // the flag.
        assertNull("no unlock dialog once unlocked", openBag(bag));
    }
}
