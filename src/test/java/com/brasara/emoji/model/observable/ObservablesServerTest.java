/*
 * Calls the app's observables through its real Retrofit and OkHttp setup against the stub server,
 * blocking on each result. The login helper stores the session in HttpConfig.SESSION, and later
 * requests send it. That is why tests that need a user reset the session first, and why the stub
 * answers an unknown session with code 4. The tests cover bag paging with limit and skip, a bag
 * created after login showing up first in the user's list, and a Qiniu upload through a
 * server-issued slot that is then downloaded and listed as the user's DIY emoji.
 */
package com.brasara.emoji.model.observable;

import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.UploadEmojiBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.qiniu.QiniuUtil;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.StubServerRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's observables, through its own Retrofit and OkHttp setup, against the stub server. */
@RunWith(StubServerRunner.class)
public class ObservablesServerTest {

    /**
     * This logs in through the QQ route with the given open id. Each test passes its own open id,
     * so each gets its own user on the stub.
     */
    private static UserBean login(String openId) {
        RequestParams params = new RequestParams();
        params.put("auth", "qq");
        params.put("open_id", openId);
        params.put("nickname", "tester");
        return UserObservable.login(params).toBlocking().single();
    }

    @Test
    public void bagListPagesWithLimitAndSkip() {
        RequestParams params = DefaultRequestParams.getPageParams();
        params.put("limit", "3");
        List<BagBean> first = BagObservable.getBagLists(params).toBlocking().single();
        // The same params object is reused, so the second request keeps limit 3 and adds skip 3,
        // which asks for the next page.
        params.put("skip", "3");
        List<BagBean> second = BagObservable.getBagLists(params).toBlocking().single();

        assertEquals(3, first.size());
        assertFalse(second.isEmpty());
        Set<String> ids = new HashSet<>();
        for (BagBean bag : first) {
            ids.add(bag.getId());
        }
        for (BagBean bag : second) {
            assertFalse("page two repeats " + bag.getId(), ids.contains(bag.getId()));
        }
    }

    @Test
    public void loginKeepsTheSessionForTheNextRequest() {
        // The session is cleared first so that the only session in use is the one this login sets.
        HttpConfig.resetSession("");
        UserBean user = login("session_test_open");

        assertEquals("tester", user.getNickname());
        assertFalse(HttpConfig.SESSION == null || HttpConfig.SESSION.isEmpty());
        RequestParams params = new RequestParams();
        params.put("name", "my bag");
        params.put("desc", "made by a test");
        OwnBagBean created = BagObservable.createBag(params).toBlocking().single();
        List<BagBean> userBags = BagObservable.getUserBagLists(user.getId(), DefaultRequestParams.getPageParams()).toBlocking().single();
        // The new bag must come first in the user's list, so the stub lists user bags newest
        // first.
        assertEquals(created.getId(), userBags.get(0).getId());
    }

    @Test
    public void unknownSessionIsCode4() {
        // A session the stub never issued must make the call fail with a BaseCodeException
        // carrying code 4.
        HttpConfig.resetSession("no-such-session");
        try {
            BagObservable.createBag(new RequestParams()).toBlocking().single();
            fail("created a bag without a session");
        } catch (BaseCodeException e) {
            assertEquals(4, e.getCode());
        }
    }

    @Test
    public void uploadedFileComesBackFromItsUrl() throws Exception {
        HttpConfig.resetSession("");
        UserBean user = login("upload_test_open");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // The exact bytes are compared after the round trip, so any small fixed content is enough.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};
        Files.write(picture.toPath(), bytes);
        RequestParams params = new RequestParams();
        params.put("src", "sample_user");
        params.put("count", "1");
        // Asking for a count of 1 returns one upload slot: a token and file key for the upload,
        // and the URL the file will be served from.
        UploadEmojiBean slot = EmojiObservable.uploadEmoji(params).toBlocking().single().get(0);

        // The upload callback may run on another thread. The one-element array lets the lambda
        // record its result, and the wait polls for it.
        final ResponseInfo[] done = new ResponseInfo[1];
        QiniuUtil.uploadFileTo7niu(slot.getToken(), slot.getFilekey(), picture.getPath(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                done[0] = info;
            }
        });
        Wait.until("the upload", () -> done[0] != null);
        assertTrue(done[0].toString(), done[0].isOK());

        File saved = new File(picture.getParent(), "saved.png");
        EmojiObservable.downLoadEmoji(slot.getUrl(), saved.getPath()).toBlocking().single();
        // The downloaded copy must match the uploaded bytes exactly, which shows the slot URL
        // serves this very file.
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        List<EmojiBean> diy = EmojiObservable.getUserDiyEmojis(user.getId(), DefaultRequestParams.getPageParams()).toBlocking().single();
        assertEquals(slot.getUrl(), diy.get(0).getUrl());
    }
}
