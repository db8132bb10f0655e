/*
 * Exercises UserSettingActivity and its name and avatar dialogs as a logged-in user. Before each
 * test, logIn logs in through UserObservable and keeps the session HttpConfig.SESSION then holds.
 * validate later sends that session to user/validate/login to read the server's answer for it.
 * Each test subscribes to an RxBus event before acting, waits until the event arrives, then checks
 * UserLoginManager, the screen and the server. open starts the setting screen with the user under
 * item_key.
 */
package com.brasara.emoji.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.bean.VipBean;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.event.ModifyUserInfoEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.user.setting.ModifyAvatarDialogActivity;
import com.brasara.emoji.user.setting.ModifyNameDialogActivity;
import com.brasara.emoji.user.setting.UserSettingActivity;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.VipExitDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout and editing the profile: UserSettingActivity and its dialogs against the stub server. */
@RunWith(StubServerRunner.class)
public class UserSettingTest {
    private Application app;
    private UserBean user;
    /**
     * Kept apart from HttpConfig.SESSION, which logout clears to "", because validate still needs
     * the old session afterwards.
     */
    private String session;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        HttpConfig.resetSession("");
        RequestParams params = new RequestParams();
        params.put("auth", "qq");
        // nanoTime gives each test an open_id not sent before.
        params.put("open_id", "setting_test_" + System.nanoTime());
        params.put("nickname", "before");
        // Gender is set so the nickname test can check that it survives a name change.
        params.put("gender", "男");
        user = UserObservable.login(params).toBlocking().single();
        session = HttpConfig.SESSION;
        UserLoginManager.loginSuccess(app, session, user);
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() throws Exception {
        List<Object> events = new ArrayList<>();
        RxBus.getDefault().toObserverable(LoginOutEvent.class).subscribe(events::add);
        Activity activity = open();

        // The logout view opens a confirmation dialog; its positive button confirms.
        click(activity.findViewById(R.id.login_out_view));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        Wait.until("the logout", () -> !events.isEmpty());

        assertFalse(UserLoginManager.isLogin());
        assertEquals("", HttpConfig.SESSION);
        assertTrue(activity.isFinishing());
        // The server's answer for the old session must contain code 4 after logout; the VIP path
        // below expects the same.
        assertTrue(validate(session).contains("\"code\":4"));
    }

    @Test
    public void vipLogoutGoesThroughTheVipDialog() throws Exception {
        List<Object> events = new ArrayList<>();
        RxBus.getDefault().toObserverable(LoginOutEvent.class).subscribe(events::add);
        // Marks the user as VIP through a parsed VipBean and stores it, so the screen opens
        // VipExitDialog on logout instead of the plain confirmation dialog.
        user.setVip(new Gson().fromJson("{\"is_vip\":true}", VipBean.class));
        UserLoginManager.setUser(app, user);
        Activity activity = open();

        click(activity.findViewById(R.id.login_out_view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipExitDialog);
        click(dialog.findViewById(R.id.vip_exit_ok_view));
        Wait.until("the logout", () -> !events.isEmpty());

        assertFalse(UserLoginManager.isLogin());
        assertTrue(validate(session).contains("\"code\":4"));
    }

    @Test
    public void newNicknameReachesTheServerTheStoreAndTheScreen() throws Exception {
        List<ModifyUserInfoEvent> events = new ArrayList<>();
        RxBus.getDefault().toObserverable(ModifyUserInfoEvent.class).subscribe(events::add);
        Activity setting = open();

        click(setting.findViewById(R.id.nickname_view));
        // The nickname view must start ModifyNameDialogActivity, checked by class name before the
        // dialog is built from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyNameDialogActivity.class.getName(), started.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(ModifyNameDialogActivity.class, started).setup().get();
        ((EditText) dialog.findViewById(R.id.modify_name_et)).setText("after");
        click(dialog.findViewById(R.id.modify_name_ok_view));
        Wait.until("the change event", () -> !events.isEmpty());

        assertTrue(dialog.isFinishing());
        assertEquals("after", UserLoginManager.getUser().getNickname());
        // Gender is unchanged, so renaming keeps the user's other stored fields.
        assertEquals("男", UserLoginManager.getUser().getGender());
        assertEquals("after", ((TextView) setting.findViewById(R.id.nickname_tv)).getText().toString());
        // The server's answer for the session must carry the new nickname.
        assertTrue(validate(session).contains("\"nickname\":\"after\""));
    }

    @Test
    public void emptyNicknameIsNotSent() {
        // Built straight from an intent, since this case needs no setting screen.
        Intent intent = new Intent(app, ModifyNameDialogActivity.class).putExtra("item_key", user);
        Activity dialog = Robolectric.buildActivity(ModifyNameDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.modify_name_et)).setText("  ");
        click(dialog.findViewById(R.id.modify_name_ok_view));

        assertEquals(app.getString(R.string.login_modify_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertEquals("before", UserLoginManager.getUser().getNickname());
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        List<ModifyUserInfoEvent> events = new ArrayList<>();
        RxBus.getDefault().toObserverable(ModifyUserInfoEvent.class).subscribe(events::add);
        // A 64 by 64 PNG written to the cache dir serves as the picked photo; its file length is
        // compared to the download at the end.
        File photo = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ModifyAvatarDialogActivity.class).putExtra("item_key", user);
        Activity dialog = Robolectric.buildActivity(ModifyAvatarDialogActivity.class, intent).setup().get();

        click(dialog.findViewById(R.id.modify_avatar_gallery_view));
        // The gallery tap starts an activity for result; its request code is passed back so the
        // dialog's result handler receives the file URI.
        int request = shadowOf(dialog).getNextStartedActivityForResult().requestCode;
        shadowOf(dialog).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Wait.until("the change event", () -> !events.isEmpty());

        // The event carries the local path of the picked file.
        assertEquals(photo.getAbsolutePath(), events.get(0).getParam());
        String avatar = UserLoginManager.getUser().getAvatar();
        // The avatar must change and the server's answer must contain the new URL.
        assertNotEquals(user.getAvatar(), avatar);
        assertTrue(validate(session).contains(avatar));
        // Downloading the new avatar must give as many bytes as the file had.
        try (InputStream in = new URL(avatar).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
    }

    private Activity open() {
        Intent intent = new Intent(app, UserSettingActivity.class).putExtra("item_key", user);
        return Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
    }

    /** The server's answer to user/validate/login for a session. */
    private static String validate(String session) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpConfig.HOST_MAIN_V1 + "user/validate/login").openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty(HttpConfig.SESSIONKEY, session);
        conn.setDoOutput(true);
        conn.getOutputStream().close();
        try (Scanner scanner = new Scanner(conn.getInputStream(), StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next().replace(" ", "");
        }
    }
}
