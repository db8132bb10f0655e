/*
 * Robolectric tests, run by StubServerRunner against a stub server, that work the comment list of
 * EmojiDetailActivity. open() logs in, finds e1 in the newest emojis, seeds EmojiDataRepertory and
 * builds the activity. It then digs the comment adapter out of the matching fragment's list and
 * waits for rows. Each test acts through the views (send, row click, up-vote tap) and checks both
 * the adapter and the server's own data, read afresh through CommentObservable. tearDown destroys
 * any activity and clears login and session, so each test starts logged out.
 */
package com.brasara.emoji.comment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.CommentBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.emoji.detail.EmojiDetailFragment;
import com.brasara.emoji.mannager.CommentUpedManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.model.observable.CommentObservable;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.google.gson.JsonElement;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The comments of an emoji's detail page (hot and new sections, send, reply, up-vote). */
@RunWith(StubServerRunner.class)
public class CommentsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); stays null in a test that never opens the page.
     */
    private ActivityController<EmojiDetailActivity> controller;

    @After
    public void tearDown() {
        // Only a built activity is taken through pause, stop and destroy. Logout and session reset
        // run in every case so login state does not carry over.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /** Opens the detail page of the seeded emoji e1 (it has comments, one up-voted) and waits for them. */
    @SuppressWarnings("unchecked")
    private BaseAdapter<CommentBean> open() throws Exception {
        // Logs in afresh from an empty session, then records the returned user with the session
        // HttpConfig now holds.
        HttpConfig.resetSession("");
        RequestParams login = new RequestParams();
        login.put("auth", "qq");
        login.put("open_id", "comment_open");
        login.put("nickname", "评论的人");
        UserLoginManager.loginSuccess(app, HttpConfig.SESSION, UserObservable.login(login).toBlocking().single());
        RequestParams params = new RequestParams();
        // A limit of 64 lets the newest list include e1. The search below runs past the end, with
        // IndexOutOfBoundsException, if it is absent.
        params.put("limit", "64");
        ArrayList<EmojiBean> emojis = new ArrayList<>(EmojiObservable.getNewestEmojis(params).toBlocking().single());
        int index = 0;
        while (!emojis.get(index).getId().equals("e1")) {
            index++;
        }
        // Seeds the repertory with the same list the index points into, before the activity is
        // built with that index and type.
        EmojiDataRepertory.setNewData(emojis);
        Intent intent = new Intent(app, EmojiDetailActivity.class);
        intent.putExtra("item_index", index);
        intent.putExtra("item_type", Const.EmojisType.NEWESTEMOJIS);
        controller = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup();
        EmojiDetailFragment fragment = null;
        // Several detail fragments can exist at once; this picks the one whose item_key argument
        // equals e1.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EmojiDetailFragment && f.getArguments().getSerializable("item_key").equals(emojis.get(index))) {
                fragment = (EmojiDetailFragment) f;
            }
        }
        final ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        // The list has header views, so its adapter is a HeaderViewListAdapter and the typed
        // BaseAdapter is the wrapped one.
        final BaseAdapter<CommentBean> adapter = (BaseAdapter<CommentBean>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Comments load asynchronously, so this waits for a first row.
        Wait.until("the comments", () -> adapter.getCount() > 0);
        return adapter;
    }

    private static int serverComments() {
        // Counts the server's "new" array, a total that does not depend on what the UI shows.
        RootBean root = CommentObservable.getCommentDatas("resource", "e1", new RequestParams()).toBlocking().single();
        return root.getRes().getAsJsonArray("new").size();
    }

    /**
     * Row types in adapter order, used to check that the hot section comes first.
     */
    private static List<CommentBean.CommentType> types(BaseAdapter<CommentBean> adapter) {
        List<CommentBean.CommentType> types = new ArrayList<>();
        for (CommentBean bean : adapter.getItems()) {
            types.add(bean.getCommentType());
        }
        return types;
    }

    private void send(String text) {
        // Falls back to the window's decor view when no detail fragment is both resumed and
        // visible to the user.
        View root = controller.get().getWindow().getDecorView();
        EditText input = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EmojiDetailFragment && f.isResumed() && f.getUserVisibleHint()) {
                root = f.getView();
            }
        }
        input = (EditText) root.findViewById(R.id.comment_content_et);
        input.setText(text);
        click(root.findViewById(R.id.send_comment_view));
    }

    @Test
    public void hotAndNewSectionsSendAndReply() throws Exception {
        final BaseAdapter<CommentBean> adapter = open();
        assertEquals(CommentBean.CommentType.HOT, types(adapter).get(0));
        assertTrue(types(adapter).contains(CommentBean.CommentType.NEW));
        // each section's header carries the add-comment control
        for (CommentBean bean : adapter.getItems()) {
            assertTrue(bean.getCommentType() == CommentBean.CommentType.CONTENT || bean.isAddCommentShow());
        }
        // Taken before sending, so the check below proves exactly one comment landed.
        int before = serverComments();

        send("哈哈真好玩");
        // Sending is asynchronous; the success toast marks its end.
        Wait.until("the sent comment", () -> app.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, serverComments());
        assertTrue(contains(adapter, "哈哈真好玩"));

        // Clicking this row makes the next send a reply to it, which the last assertion checks
        // through the reply's reply-user nickname.
        CommentBean target = firstContent(adapter);
        // The row view is built from the adapter with no parent rather than taken from the list.
        CommentItemView row = (CommentItemView) adapter.getView(adapter.getItems().indexOf(target), null, null);
        click(row);
        send("回复一下");
        Wait.until("the reply", () -> contains(adapter, "回复一下"));
        CommentBean reply = null;
        for (CommentBean bean : adapter.getItems()) {
            if ("回复一下".equals(bean.getContent())) {
                reply = bean;
            }
        }
        assertEquals(target.getUser().getNickname(), reply.getReplyUser().getNickname());
    }

    @Test
    public void tooShortCommentIsNotSent() throws Exception {
        open();
        int before = serverComments();
        send("好");
        assertEquals(app.getString(R.string.comment_min_count_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverComments());
    }

    @Test
    public void upVoteIsSentOnceAndRemembered() throws Exception {
        // The loop keeps the last content row with no favours. The first tap marks it up-voted
        // locally and shows "1" at once; the server reaches 1 later. A second tap leaves "1", and
        // a fresh view of the same bean still shows the icon selected.
        BaseAdapter<CommentBean> adapter = open();
        CommentBean target = null;
        for (CommentBean bean : adapter.getItems()) {
            if (bean.getCommentType() == CommentBean.CommentType.CONTENT && bean.getFavorCount() == 0) {
                target = bean;
            }
        }
        final String id = target.getId();
        assertFalse(CommentUpedManager.isUped(id));
        CommentItemView row = (CommentItemView) adapter.getView(adapter.getItems().indexOf(target), null, null);
        click(row.findViewById(R.id.comment_up_ll));
        assertTrue(CommentUpedManager.isUped(id));
        assertEquals("1", ((TextView) row.findViewById(R.id.comment_up_count_tv)).getText().toString());
        Wait.until("the up-vote on the server", () -> upsOnServer(id) == 1);

        click(row.findViewById(R.id.comment_up_ll));
        assertEquals("1", ((TextView) row.findViewById(R.id.comment_up_count_tv)).getText().toString());
        CommentItemView again = (CommentItemView) adapter.getView(adapter.getItems().indexOf(target), null, null);
        assertTrue(again.findViewById(R.id.comment_up_iv).isSelected());
    }

    /**
     * Reads the favor_count of that comment in the server's "new" array. It returns -1 when the id
     * is absent, so the Wait above keeps polling.
     */
    private static int upsOnServer(String id) {
        RootBean root = CommentObservable.getCommentDatas("resource", "e1", new RequestParams()).toBlocking().single();
        for (JsonElement e : root.getRes().getAsJsonArray("new")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("favor_count").getAsInt();
            }
        }
        return -1;
    }

    /**
     * Returns the first content row that has a user, or null.
     */
    private static CommentBean firstContent(BaseAdapter<CommentBean> adapter) {
        for (CommentBean bean : adapter.getItems()) {
            if (bean.getCommentType() == CommentBean.CommentType.CONTENT && bean.getUser() != null) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Exact equality on the comment text.
     */
    private static boolean contains(BaseAdapter<CommentBean> adapter, String content) {
        for (CommentBean bean : adapter.getItems()) {
            if (content.equals(bean.getContent())) {
                return true;
            }
        }
        return false;
    }
}
