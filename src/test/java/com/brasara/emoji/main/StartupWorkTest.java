/*
 * Robolectric tests, run against a stub server, that call the startup entry points directly: the
 * update check, red packet preload and launch, and the local emoji bag update. The update tests
 * change the stub's config through serve(). serve() re-inits CommonTool, waits until the new value
 * is loaded, and clears its static cached updateConfig by reflection, so the next showUpdate reads
 * the change. Tests that change the config set it back in finally, to version code "2" and
 * download "true".
 */
package com.brasara.emoji.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.local.UpdateLocalEmojiBag;
import com.brasara.emoji.mannager.UserLoginManager;
import com.ixdetro.polymers.common.CommonTool;
import com.ixdetro.polymers.common.data.ConfigMapLoader;
import com.ixdetro.polymers.common.listener.OnUpdateListener;
import com.ixdetro.polymers.common.view.DownlandDialog;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.PrefUtil;
import com.quarivik.ad.redpacket.AnimType;
import com.quarivik.ad.redpacket.RedPacketDialog;
import com.quarivik.ad.redpacket.RedPacketTool;
import com.quarivik.ad.redpacket.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity and HomeFragment set going at start, called as they call it. */
@RunWith(StubServerRunner.class)
public class StartupWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadsApk() throws Exception {
        // With code 2 the dialog shows; sameVersionShowsNothing shows that code 1 gives none.
        serveVersionCode("2");
        File apk = new File(Environment.getExternalStorageDirectory(), "download/emoji_update.apk");
        // Deleted first, so the length check below proves this run downloaded the file.
        apk.delete();
        // Granted so the download can write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommonTool.showUpdate(activity);
        DownlandDialog dialog = (DownlandDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        // The download is asynchronous; its end is the started install intent.
        Wait.until("the install intent", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the file just downloaded.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateSetToTheMarketOpensTheMarket() throws Exception {
        // With "false" the update button opens the market instead of downloading; finally sets it
        // back to "true".
        serve("update_download_android", "false");
        try {
            serveVersionCode("2");
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            CommonTool.showUpdate(activity);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
            Wait.until("the market intent", () -> shadowOf(app).peekNextStartedActivity() != null);
            // The market URI is built from the app's package name.
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            serve("update_download_android", "true");
        }
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        serveVersionCode("1");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicInteger next = new AtomicInteger(-1);
            // The listener receives the code read from the config. With "1" no dialog appears and
            // nextCode is 1.
            CommonTool.showUpdate(activity, (cur, nextCode) -> next.set(nextCode));
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(1, next.get());
        } finally {
            serveVersionCode("2");
        }
    }

    @Test
    public void redPacketPreloadHandsDialogAndButtonOpensLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the red packet's saved preferences, so each run starts with none stored.
        activity.getSharedPreferences("redpacket_dialog", Context.MODE_PRIVATE).edit().clear().commit();
        RedPacketTool.init(activity, false);
        // init loads its config asynchronously; the links key marks that it has arrived.
        Wait.until("the red packet config", () -> RedPacketTool.getConfig(app).containsKey("ad_dialog_links"));
        // The link the config points at, under the stub's base URL.
        String link = StubServerRunner.server().getBaseUrl() + "/files/redpacket.html";

        AtomicReference<RedPacketDialog> ready = new AtomicReference<>();
        AtomicReference<Boolean> enabled = new AtomicReference<>();
        // Built with default enable false, yet the test expects onStatus to report enabled.
        RedPacketTool.newBuilder().withAnimType(AnimType.TOP_RIGHT).withDefaultEnable(false).build()
                .preload(activity, new RedPacketTool.OnPreloadListener() {
                    @Override
                    public void onResourceReady(@NonNull RedPacketDialog redPacketDialog) {
                        ready.set(redPacketDialog);
                    }

                    @Override
                    public void onLoadFailed(@NonNull String imgUrl) {
                    }

                    @Override
                    public void onStatus(boolean isEnable, boolean isEverydayShow, boolean isTodayShow,
                                         @NonNull String imgUrl, @NonNull String[] links) {
                        enabled.set(isEnable);
                    }
                });
        // Checked with no wait, so onStatus must already have run inside preload.
        assertTrue(enabled.get());
        // The dialog's image loads asynchronously; onResourceReady hands the dialog over.
        Wait.until("the red packet dialog", () -> ready.get() != null);
        assertTrue(ready.get().isShowing());

        // HomeFragment's red packet button
        RedPacketTool.launchRedPacketDetail(activity);
        // The button's call starts WebActivity with the link extra; building that activity checks
        // that its WebView loads the link.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("link"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.redpacket_web)).getLastLoadedUrl());
    }

    @Test
    public void autoUpdateSwitchDownloadsUserEmojisOnWifiOnly() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network, so the wifi-only download can go ahead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserBean user = new UserBean();
        user.setId("u1");
        UserLoginManager.loginSuccess(app, "", user);
        File folder = new File(Const.Dir.EMOJI_DOWNLOAD_DEFAULT);
        // Emptied so the file counts below refer to this run only.
        FileUtil.deleteAllFilesIn(folder);

        // Switch off: after 500 ms and an idle main looper, the folder must still hold no file.
        PrefUtil.putBoolean(app, "auto_update_download", false);
        UpdateLocalEmojiBag.updateLocalEmojiBag(app);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(folder.exists() && folder.list().length > 0);

        // Switch on: u1's two emojis must arrive in the default folder.
        PrefUtil.putBoolean(app, "auto_update_download", true);
        UpdateLocalEmojiBag.updateLocalEmojiBag(app);
        Wait.until("u1's two emojis in the default folder", () -> folder.exists() && folder.list().length == 2);
        // Logs out here, since this class has no @After.
        UserLoginManager.logout(app);
    }

    /** The stub's update config at that version code, read afresh as at a new start. */
    private void serveVersionCode(String code) throws Exception {
        // Sets only the version code, through serve.
        serve("update_version_code_android", code);
    }

    /** The stub's update config with that value, read afresh as at a new start. */
    private void serve(String key, String value) throws Exception {
        // Sets the value on the stub, then re-inits CommonTool and waits until the loader's map
        // holds it.
        StubServerRunner.server().setConfig(key, value);
        CommonTool.getInstance().init(app);
        Wait.until("the update config", () -> value.equals(ConfigMapLoader.getResponseMap(app).get(key)));
        // Nulls the static cached updateConfig, so showUpdate reads the new value instead of one
        // cached by an earlier test.
        Field cached = CommonTool.class.getDeclaredField("updateConfig");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
