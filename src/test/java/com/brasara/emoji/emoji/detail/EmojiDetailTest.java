/*
 * Checks paging through the emoji detail screen, its banner ad, and the report dialog. The test
 * loads 32 hottest emojis into EmojiDataRepertory and opens EmojiDetailActivity at index 29. It
 * waits for the pager to grow, then moves one page every 1200 ms until a shown TextView reads
 * "Stub ad stub-detail". Next it logs in, opens ReportActivity from the report view, picks the ad
 * reason, submits, and waits for the success toast. All controllers are collected, so tearDown
 * destroys them and clears the login and session.
 */
package com.brasara.emoji.emoji.detail;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.report.ReportActivity;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static com.brasara.emoji.Steps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emoji detail pages (next emoji, more near the end, the banner ad) and the report. */
@RunWith(StubServerRunner.class)
public class EmojiDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /**
     * A depth-first search for a shown TextView whose text matches exactly; isShown excludes views
     * that are hidden themselves or that sit under a hidden ancestor.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pagesThroughEmojisWithBannerAndReports() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        RequestParams params = new RequestParams();
        params.put("limit", "32");
        final ArrayList<EmojiBean> hot = new ArrayList<>(EmojiObservable.getHotestEmojis(params).toBlocking().single());
        EmojiDataRepertory.setHotData(hot);
        Intent intent = new Intent(app, EmojiDetailActivity.class);
        // Of 32 emojis, index 29 is among the last five (27 to 31), which is what makes the next
        // page load.
        intent.putExtra("item_index", 29);
        intent.putExtra("item_type", Const.EmojisType.HOTESTEMOJIS);
        ActivityController<EmojiDetailActivity> controller = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup();
        controllers.add(controller);
        final EmojiDetailActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The pager starts on the passed index.
        assertEquals(29, pager.getCurrentItem());
        // opened within the last five, the next page of emojis is added to the pager
        Wait.until("more emojis", () -> pager.getAdapter().getCount() == 41);

        // moving on: each new page's banner asks the ad layer, a few pages on the stand-in's ad shows
        final View root = activity.getWindow().getDecorView();
        // The first move waits 1200 ms too, so the page opened first gets its own chance to show
        // the ad.
        final long[] nextSwipe = {System.currentTimeMillis() + 1200};
        Wait.until("the banner ad", () -> {
            if (hasText(root, "Stub ad stub-detail")) {
                return true;
            }
            if (System.currentTimeMillis() >= nextSwipe[0]) {
                // Passing false turns off smooth scrolling, so the page changes at once.
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                nextSwipe[0] = System.currentTimeMillis() + 1200;
            }
            return false;
        });
        // The activity's current index must follow the pager after the moves.
        assertEquals(pager.getCurrentItem(), activity.getCurrentIndex());

        login("emoji_report_open");
        click(activity.findViewById(R.id.report_view));
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ActivityController<ReportActivity> dialog = Robolectric.buildActivity(ReportActivity.class, report).setup();
        controllers.add(dialog);
        ((RadioButton) dialog.get().findViewById(R.id.report_reason_ad)).setChecked(true);
        click(dialog.get().findViewById(R.id.report_submit_view));
        Wait.until("the report", () -> app.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful report closes the dialog as well as showing the toast.
        assertTrue(dialog.get().isFinishing());
    }
}
