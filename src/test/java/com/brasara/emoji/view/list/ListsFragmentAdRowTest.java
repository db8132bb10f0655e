/*
 * Drives ListsFragment's paging by hand: each test attaches a TagListFragment to a fresh
 * Robolectric activity, calls onRequestSuccess with pages it builds, and then checks getItems and
 * the "skip" request parameter. Because requestData is empty, no load starts on its own, so the
 * pages the test feeds are the only data. Login state is held by UserLoginManager outside the
 * fragment, so tearDown logs out and resets the HTTP session so that a VIP login from one test
 * cannot reach the next.
 */
package com.brasara.emoji.view.list;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.bean.VipBean;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.adapter.InsertAdAdapter;
import com.brasara.emoji.util.http.HttpConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad-row rule in the list base: one ad row per page for a user who is not VIP, none for a VIP; skip counts content. */
@RunWith(StubServerRunner.class)
public class ListsFragmentAdRowTest {

    public static class TagListFragment extends ListsFragment<TagBean> {
        /**
         * Makes no request, so the items change only through the onRequestSuccess calls the tests
         * make.
         */
        @Override
        protected void requestData() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TagListFragment mFragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new TagListFragment();
        // commitNow runs the transaction at once, so the fragment has gone through its lifecycle
        // before the test body touches mAdapter.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
    }

    @After
    public void tearDown() {
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    /**
     * Builds size content tags named tag0 to tag{size-1}; both tests feed page(32).
     */
    private static List<TagBean> page(int size) {
        List<TagBean> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TagBean tag = new TagBean();
            tag.setName("tag" + i);
            items.add(tag);
        }
        return items;
    }

    /**
     * Counts the AD rows among all items, which separates ad rows from content rows after several
     * pages.
     */
    private int adRows() {
        int ads = 0;
        for (TagBean item : mFragment.getItems()) {
            if (item.getContentType() == ItemBean.ContentType.AD) {
                ads++;
            }
        }
        return ads;
    }

    @Test
    public void eachPageGetsOneAdRowAndSkipCountsContentOnly() {
        assertTrue(mFragment.mAdapter instanceof InsertAdAdapter);
        mFragment.onRequestSuccess(page(32));
        // The 32 content rows plus one ad row appended after them, at index 32.
        assertEquals(33, mFragment.getItems().size());
        assertEquals(ItemBean.ContentType.AD, mFragment.getItems().get(32).getContentType());
        // skip is 32, not 33, because the ad row is not counted.
        assertEquals("32", mFragment.getRequestParams().get("skip"));

        mFragment.onRequestSuccess(page(32));
        // After the second page there are 64 content rows and 2 ad rows, 66 items in all, while
        // skip advances to 64.
        assertEquals(2, adRows());
        assertEquals("64", mFragment.getRequestParams().get("skip"));
        assertTrue(mFragment.mAdapter.getHasMore());
    }

    @Test
    public void aVipUserGetsNoAdRow() {
        UserBean user = new Gson().fromJson("{\"id\":\"vip1\",\"nickname\":\"vip\"}", UserBean.class);
        user.setVip(new Gson().fromJson("{\"is_vip\":true}", VipBean.class));
        // The VIP check reads the logged-in user, so this login has to happen before
        // onRequestSuccess.
        UserLoginManager.loginSuccess(app, "vip-session", user);

        mFragment.onRequestSuccess(page(32));
        assertEquals(32, mFragment.getItems().size());
        assertEquals(0, adRows());
        // skip is 32 here too, which shows that the ad row never changed it.
        assertEquals("32", mFragment.getRequestParams().get("skip"));
    }
}
