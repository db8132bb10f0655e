/*
 * Runs search from the hot-tag screen into the results screen, both for a tapped tag and for a
 * typed keyword. Each path starts SearchResultActivity with an intent that the test builds itself.
 * The results helper then polls every fragment's list until both emoji rows and bag rows have
 * arrived, and returns a flat list of labels such as "emoji e1" and "bag " plus the bag name. The
 * tests check known ids and bag names from the stub against those labels.
 */
package com.brasara.emoji.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.bag.search.SearchBaglistFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.emoji.search.SearchEmojiFragment;
import com.brasara.emoji.model.adapter.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped hot tag and a typed keyword each open SearchResultActivity with emoji and bag results. */
@RunWith(StubServerRunner.class)
public class SearchTest {

    /**
     * This finds a hot tag view by its item's name and fails the test if no child has that name.
     */
    private static TagItemView tag(ViewGroup tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            TagItemView tag = (TagItemView) tags.getChildAt(i);
            if (name.equals(tag.getmItem().getName())) {
                return tag;
            }
        }
        throw new AssertionError("no hot tag " + name);
    }

    private static List<String> results(SearchResultActivity activity) throws Exception {
        final List<String> found = new ArrayList<>();
        // The list is rebuilt from scratch on every poll. The wait ends only once at least one
        // emoji and one bag have shown up across the pages.
        Wait.until("emoji and bag results", () -> {
            found.clear();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                BaseAdapter<?> adapter = adapter((ListView) page.getView().findViewById(R.id.list));
                // A page whose list has no adapter yet counts as empty.
                for (ItemBean item : adapter == null ? new ArrayList<ItemBean>() : adapter.getItems()) {
                    if (item instanceof EmojiRowBean) {
                        // Each emoji row holds several emojis, and each is recorded by id.
                        for (EmojiBean emoji : ((EmojiRowBean) item).getEmojiBeens()) {
                            found.add("emoji " + emoji.getId());
                        }
                    } else if (page instanceof SearchBaglistFragment && item.getContentType() == ItemBean.ContentType.CONTENT) {
                        found.add("bag " + ((BagBean) item).getName());
                    }
                }
            }
            return found.stream().anyMatch(f -> f.startsWith("emoji ")) && found.stream().anyMatch(f -> f.startsWith("bag "));
        });
        return found;
    }

    private static BaseAdapter<?> adapter(ListView list) {
        // The list view wraps its adapter in a HeaderViewListAdapter, so the app's BaseAdapter is
        // unwrapped from it. The result is null while no adapter is set.
        return list.getAdapter() == null ? null : (BaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void tappedTagAndTypedKeywordGiveEmojisAndBags() throws Exception {
        SearchTagActivity tags = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        final ViewGroup flow = (ViewGroup) tags.findViewById(R.id.tag_fl);
        // The hot tags come from the stub, and the test waits for all ten before looking for one
        // by name.
        Wait.until("the hot tags", () -> flow.getChildCount() == 10);

        click(tag(flow, "熊猫头"));
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchResultActivity byTag = Robolectric.buildActivity(SearchResultActivity.class, tapped).setup().get();
        List<String> found = results(byTag);
        assertTrue(found.toString(), found.contains("bag 熊猫头斗图"));
        assertTrue(found.toString(), found.containsAll(Arrays.asList("emoji e1", "emoji e6")));
        // The first page of the results screen is the emoji page.
        assertTrue(byTag.getSupportFragmentManager().getFragments().get(0) instanceof SearchEmojiFragment);

        ((EditText) tags.findViewById(R.id.search_keyword_et)).setText("晚安");
        // The search button starts the results screen with the typed keyword. That intent is next
        // in line, because the tag's intent was already taken.
        click(tags.findViewById(R.id.search_btn));
        Intent typed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        found = results(Robolectric.buildActivity(SearchResultActivity.class, typed).setup().get());
        assertTrue(found.toString(), found.contains("bag 日常问候"));
        assertTrue(found.toString(), found.containsAll(Arrays.asList("emoji e9", "emoji e22")));
    }
}
