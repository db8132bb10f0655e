/*
 * Drives the VIP purchase screen against the stub server and the billing stubs. Every opened
 * activity controller is kept so tearDown can destroy it, then log out and clear the session for
 * the next test. A purchase goes price row, then pay-way dialog, then pay answer. WeChat answers
 * through a started WXPayEntryActivity that the test builds itself; Alipay answers with a toast
 * directly. A second test marks the user VIP on the stub and checks the screen text, the single
 * UpdateToVipEvent, and that an ad-capable list adds no ad rows for that user.
 */
package com.brasara.emoji.purchase;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.UserObservable;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.view.list.ListsFragment;
import com.brasara.emoji.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.StubServerRunner;
import rx.Subscription;
import rx.functions.Action1;

import static com.brasara.emoji.Steps.click;
import static com.brasara.emoji.Steps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP purchase screen against the stub server and the billing stand-ins. */
@RunWith(StubServerRunner.class)
public class PurchaseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened by open() is kept here so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Logging out and clearing the session stop one test's user from carrying into the next.
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    private PurchaseActivity open() throws Exception {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        controllers.add(controller);
        final PurchaseActivity activity = controller.get();
        // The prices load from the stub, so the test waits until both rows are built.
        Wait.until("the prices", () -> ((LinearLayout) activity.findViewById(R.id.purchase_price_ll)).getChildCount() == 2);
        return activity;
    }

    /** Taps the first price, then the given pay way in the dialog, and waits for the pay answer's toast. */
    private void buy(PurchaseActivity activity, int payWayId) throws Exception {
        // Old toasts are cleared, so a later wait for a non-null toast sees only this purchase's
        // answer.
        ShadowToast.reset();
        click(((LinearLayout) activity.findViewById(R.id.purchase_price_ll)).getChildAt(0));
        PayWayDialog dialog = (PayWayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(payWayId));
        // Choosing a pay way must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    private String vipText(PurchaseActivity activity) {
        return ((TextView) activity.findViewById(R.id.purchase_vip_tv)).getText().toString();
    }

    @Test
    public void unpaidWeChatAndAlipayKeepVipOff() throws Exception {
        UserBean user = login("vip_unpaid_open");
        PurchaseActivity activity = open();
        // The first row is formatted from the plan name and price the stub serves.
        assertEquals(app.getString(R.string.purchase_price_item, "月度会员", "6.00"),
                ((TextView) ((LinearLayout) activity.findViewById(R.id.purchase_price_ll)).getChildAt(0)).getText().toString());

        buy(activity, R.id.pay_way_wx_tv);
        Wait.until("WeChat's answer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The pay answer arrives as an intent that Robolectric only records, so the entry activity
        // is built from it here. The test expects it to show the cancel toast and finish.
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        Wait.until("the WeChat pay result", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());

        buy(activity, R.id.pay_way_ali_tv);
        Wait.until("the Alipay result", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());

        Map<String, String> query = new HashMap<>();
        query.put("platform", "android");
        // After two cancelled payments, the server must still report the user as not VIP, and the
        // screen must say so.
        assertFalse(UserObservable.checkVip(app, query, user).toBlocking().single().isVip());
        assertEquals(app.getString(R.string.purchase_vip_off), vipText(activity));
    }

    @Test
    public void vipSetOnTheServerIsShown() throws Exception {
        UserBean user = login("vip_set_open");
        // VIP is set on the stub before the screen opens, so the screen's own check should find
        // it.
        StubServerRunner.server().setVip(user.getId(), true);
        final List<UpdateToVipEvent> events = new ArrayList<>();
        // Subscribing before open() means the event posted during the check is not missed.
        Subscription subscription = RxBus.getDefault().toObserverable(UpdateToVipEvent.class).subscribe(new Action1<UpdateToVipEvent>() {
            @Override
            public void call(UpdateToVipEvent event) {
                events.add(event);
            }
        });
        try {
            final PurchaseActivity activity = open();
            Wait.until("the VIP state", () -> UserLoginManager.getUser().isVip());
            // The main looper is drained so the screen's text update has run before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.purchase_vip_on, UserLoginManager.getUser().getVipEnd()), vipText(activity));
            // Exactly one event shows the upgrade was announced once.
            assertEquals(1, events.size());

            // a list with ads (ListsFragment's default) adds no ad row for this user
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TagRows rows = new TagRows();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
            List<TagBean> page = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TagBean tag = new TagBean();
                tag.setName("tag" + i);
                page.add(tag);
            }
            rows.load(page);
            // Three tags in and three rows out, all CONTENT, means no ad row was mixed in for this
            // user.
            assertEquals(3, rows.items().size());
            for (TagBean tag : rows.items()) {
                assertEquals(ItemBean.ContentType.CONTENT, tag.getContentType());
            }
        } finally {
            // The subscription ends even on failure, so later posts do not reach this list.
            subscription.unsubscribe();
        }
    }

    /** A list of the ListsFragment kind, fed by the test. */
    public static class TagRows extends ListsFragment<TagBean> {
        @Override
        protected void requestData() {
        }

        void load(List<TagBean> page) {
            onRequestSuccess(page);
        }

        List<TagBean> items() {
            return getItems();
        }
    }
}
