/*
 * Tests BaseListFragment's paging and status views through PagedFragment, a minimal subclass. It
 * counts requestData calls instead of fetching and wires only the ListView and the footer status
 * view. setUp adds it with commitNow, so its view exists and the first request has run before each
 * test. Tests feed results by calling onRequestSuccess and onRequestFailed directly. They then
 * read skip from getRequestParams, the adapter's has-more flag, and which part of the status views
 * shows.
 */
package com.brasara.emoji.view.list;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.TagBean;
import com.brasara.emoji.view.staus.FooterStatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paging and status switching of the list base that every list screen rests on. */
@RunWith(StubServerRunner.class)
public class BaseListFragmentTest {

    /**
     * Beyond the status footer, the header and footer hooks are no-ops or return null, so the list
     * holds only the adapter rows and that footer.
     */
    public static class PagedFragment extends BaseListFragment<TagBean> {
        int requests;
        ListView mList;

        @Override
        protected void initView(View view) {
            // mList is assigned before super.initView runs, so overrides that read it find it set
            // if they are called from there.
            mList = (ListView) view.findViewById(R.id.list);
            super.initView(view);
        }

        @Override
        protected void requestData() {
            // Only counts; the tests count requests to see when the base class asks for data.
            requests++;
        }

        @Override
        protected AbsListView getListView() {
            return mList;
        }

        @Override
        protected void setListAdapter() {
            mList.setAdapter(mAdapter);
        }

        @Override
        protected void addFooterView(FooterStatusView view) {
            // The footer status view is added as a selectable footer.
            mList.addFooterView(view, null, true);
        }

        @Override
        protected void addFooterView() {
        }

        @Override
        protected void removeFooterView(View view) {
        }

        @Override
        protected View getFooterView() {
            return null;
        }

        @Override
        protected void addHeaderView() {
        }

        @Override
        protected void removeHeaderView(View view) {
        }

        @Override
        protected View getHeaderView() {
            return null;
        }
    }

    private PagedFragment mFragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new PagedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
    }

    /**
     * Builds size tags named tag0, tag1 and so on; only the count matters to the paging.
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

    /** Whether the full-screen status view shows the given part (or itself, for its own id). */
    private boolean shown(int id) {
        // isShown is true only when the view and all its ancestors are visible.
        return mFragment.mLoadingStatusView.findViewById(id).isShown();
    }

    @Test
    public void pagesAdvanceSkipAndStopWhenShort() {
        // After setup, one request has been made, the loading layout shows and skip starts at "0".
        assertEquals(1, mFragment.requests);
        assertTrue(shown(R.id.loading_layout));
        assertEquals("0", mFragment.getRequestParams().get("skip"));

        // A result of 32 items sets skip to 32 and leaves has-more on. Later, a result of 10 gives
        // skip 32 + 10 = 42 and turns has-more off.
        mFragment.onRequestSuccess(page(32));
        assertEquals(32, mFragment.getItems().size());
        assertEquals("32", mFragment.getRequestParams().get("skip"));
        assertFalse(shown(R.id.loading_status_view));
        assertTrue(mFragment.mAdapter.getHasMore());

        mFragment.loadMore();
        assertEquals(2, mFragment.requests);
        mFragment.onRequestSuccess(page(10));
        assertEquals("42", mFragment.getRequestParams().get("skip"));
        assertFalse(mFragment.mAdapter.getHasMore());
    }

    @Test
    public void failedLoadShowsRetryThatRequestsAgain() {
        // A failed first load shows the full-screen fail layout; tapping fail_tv requests again
        // and returns to loading.
        mFragment.onRequestFailed();
        assertTrue(shown(R.id.fail_layout));

        mFragment.getView().findViewById(R.id.fail_tv).performClick();
        assertEquals(2, mFragment.requests);
        assertTrue(shown(R.id.loading_layout));

        // Once items are shown, a failed loadMore keeps the full-screen status view hidden and
        // shows the failure in the footer instead.
        mFragment.onRequestSuccess(page(32));
        mFragment.loadMore();
        mFragment.onRequestFailed();
        assertFalse(shown(R.id.loading_status_view));
        assertEquals(View.VISIBLE, mFragment.mFooterStatusView.findViewById(R.id.fail_layout).getVisibility());
    }
}
