/*
 * Checks the launcher's tab bar end to end. It opens MainActivity, waits for the bag screen, then
 * taps each other tab in turn and checks that only its screen is visible and only its tab is
 * selected. It then presses Back three times: the first returns to the bag tab, the second only
 * warns with a toast, and the third finishes the activity.
 */
package com.brasara.emoji.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.nav.NavFragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's bottom navigation, Back to the bag tab and Back twice to quit. */
@RunWith(StubServerRunner.class)
public class MainActivityTest {

    /**
     * The order matters: index 0 is the bag tab the activity starts on, and indexes 1 to 4 line up
     * with the screens array in the test, so that screens[i] belongs to TABS[i + 1].
     */
    private static final int[] TABS = {R.id.nav_emoji_bag, R.id.nav_emoji, R.id.nav_diy, R.id.nav_rings, R.id.nav_user};

    @Test
    public void eachTabShowsItsScreenAndBackReturnsHomeThenQuits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment becomes visible only after startup work on the main looper, so the
        // test polls rather than asserting at once.
        Wait.until("the bag tab", () -> NavFragmentManager.getHomeFragment().isVisible());
        assertOnlySelected(activity, R.id.nav_emoji_bag);

        Fragment[] screens = {NavFragmentManager.getEmojiFragment(), NavFragmentManager.getDiyFragment(),
                NavFragmentManager.getRingsFragment(), NavFragmentManager.getUserFragment()};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(TABS[i + 1]).performClick();
            // Fragment switches are posted to the main looper, so it is drained before visibility
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isVisible());
            assertFalse(NavFragmentManager.getHomeFragment().isVisible());
            assertOnlySelected(activity, TABS[i + 1]);
        }

        // Pressing Back from a non-bag tab must be consumed (true) and switch to the bag tab
        // rather than leave the app.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NavFragmentManager.getHomeFragment().isVisible());
        assertOnlySelected(activity, R.id.nav_emoji_bag);

        // On the bag tab, the first Back only shows the quit hint toast and keeps the activity
        // running; the next Back finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.pressed_back_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    private static void assertOnlySelected(MainActivity activity, int tab) {
        for (int id : TABS) {
            View view = activity.findViewById(id);
            assertEquals(id == tab, view.isSelected());
        }
    }
}
