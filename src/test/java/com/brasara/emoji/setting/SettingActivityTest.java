/*
 * Drives the settings screen through four of its rows in one pass and checks what each row visibly
 * does. The auto-update toggle must both select its view and store a preference. The clear row
 * must show a success toast. The about dialog's positive button must start an activity for the
 * app's store page, and the help row must start HelpActivity. hasText searches the dialog's view
 * tree for the about message.
 */
package com.brasara.emoji.setting;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.help.HelpActivity;
import com.ixdetro.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
public class SettingActivityTest {

    @Test
    public void eachSettingDoesItsWork() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        View autoUpdate = activity.findViewById(R.id.auto_update_emoji_view);
        // The toggle starts unselected on a fresh install, so one click must both select the view
        // and write true under "auto_update_download"; the false default passed to getBoolean
        // makes a missing key fail the check.
        assertFalse(autoUpdate.isSelected());
        click(autoUpdate);
        assertTrue(autoUpdate.isSelected());
        assertTrue(PrefUtil.getBoolean(app, "auto_update_download", false));

        click(activity.findViewById(R.id.clear_view));
        Wait.until("the clear toast", () -> app.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()));

        click(activity.findViewById(R.id.about_view));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Wait.until("the about dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(dialog, app.getString(R.string.about_msg)));
        click(dialog.findViewById(R.id.custom_dialog_positive));
        // The rate activity may be started after the click returns, so the test polls with peek,
        // which leaves the intent queued, and only then takes it off with getNextStartedActivity.
        Wait.until("the rate intent", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.brasara.emoji", shadowOf(app).getNextStartedActivity().getData().toString());

        click(activity.findViewById(R.id.help_use_download_view));
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
    }

    /**
     * Searches a view tree depth first for a TextView whose text equals the given string exactly;
     * leaves that are not TextViews and empty groups give false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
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
}
