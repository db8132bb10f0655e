/*
 * Checks that the rings tab loads the page URL named by the online config, here the stub's
 * rings.html. The fragment is attached with commitNow so that its view exists right away. The URL
 * arrives with the config, so the test polls the WebView's last loaded URL.
 */
package com.brasara.emoji.nav.rings;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rings tab loads the page the online config names. */
@RunWith(StubServerRunner.class)
public class RingsFragmentTest {

    @Test
    public void loadsTheConfiguredPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RingsFragment fragment = RingsFragment.newInstance();
        // commitNow adds the fragment at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.getView().findViewById(R.id.rings_web_view);
        String page = StubServerRunner.server().getBaseUrl() + "/files/rings.html";
        Wait.until("the rings page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
    }
}
