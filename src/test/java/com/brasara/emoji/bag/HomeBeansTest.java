/*
 * Fetches the home data from the stub server, decodes its head and banner parts into bean lists
 * with Gson, and checks the values the stub serves. It then passes the first head's id to the
 * category request, checking the chain from a header entry to its bags.
 */
package com.brasara.emoji.bag;

import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.BannerBean;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import device.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The home header's beans, parsed from the stub's /v2/home the way HomeFragment parses them. */
@RunWith(StubServerRunner.class)
public class HomeBeansTest {

    @Test
    public void bannerAndCategoryBeansParseTheHomeData() {
        // Blocks on the request with the first page's parameters and takes its single result.
        RootBean root = BagObservable.getHomeDatas(DefaultRequestParams.getPageParams()).toBlocking().single();
        // The anonymous TypeToken subclass keeps the generic list type, which a plain class
        // literal would lose to erasure.
        List<CategoryBean> heads = new Gson().fromJson(root.getRes().get("head"), new TypeToken<ArrayList<CategoryBean>>() {
        }.getType());
        List<BannerBean> banners = new Gson().fromJson(root.getRes().get("banner"), new TypeToken<ArrayList<BannerBean>>() {
        }.getType());

        // The expected values are those in the stub's answer.
        assertEquals(2, heads.size());
        assertEquals("c1", heads.get(0).getId());
        assertEquals("斗图聊天", heads.get(0).getName());
        assertEquals("熊猫头来了", banners.get(0).getName());
        assertEquals("最火的斗图表情", banners.get(0).getDesc());
        assertEquals("b1", banners.get(0).getBag().getId());
        assertFalse(banners.get(0).getBag().getStaticCover().isEmpty());

        // the chat entry's category id selects that category's bags
        List<BagBean> chatBags = BagObservable.getCategoryBagLists(heads.get(0).getId(), DefaultRequestParams.getPageParams()).toBlocking().single();
        assertFalse(chatBags.isEmpty());
    }
}
