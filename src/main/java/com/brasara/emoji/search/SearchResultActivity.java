/*
 * Shows search results for a keyword in two tabbed pages, emoji and emoji bags, under a search
 * bar. launch packs the keyword and search type into the intent; initData reads them back, and
 * both the page factories and the search bar's prefilled text use those fields, so initData has to
 * run first. A new search typed in the bar does not relaunch the screen: it replaces mKeyword and
 * posts a SearchKeyChangeEvent on RxBus.
 */
package com.brasara.emoji.search;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.search.SearchBaglistFragment;
import com.brasara.emoji.emoji.search.SearchEmojiFragment;
import com.brasara.emoji.event.SearchKeyChangeEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.TopPagersFragmentActivity;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.SearchTopView;

public class SearchResultActivity extends TopPagersFragmentActivity {
    private String mKeyword;
    private Const.SearchType mType;

    public static void launch(Context context, String keyword, Const.SearchType type) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        // These extra keys must match the ones read back in initData.
        intent.putExtra("keyword_key", keyword);
        intent.putExtra("item_type",type);
        context.startActivity(intent);
    }

    @Override
    protected void initPageFactorys() {
        addPageFactory(SearchEmojiFragment.getFactory(R.string.emoji, mKeyword, mType));
        addPageFactory(SearchBaglistFragment.getFactory(R.string.emoji_bag,mKeyword, mType));
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.search_result_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        mKeyword = getIntent().getStringExtra("keyword_key");
        // The type comes back through getSerializableExtra, so SearchType must stay Serializable;
        // a missing extra leaves mKeyword and mType null.
        mType = (Const.SearchType) getIntent().getSerializableExtra("item_type");
    }

    @Override
    protected void initView() {
        super.initView();
        //do nothing
    }

    @Override
    public BackTopView getTopView() {
        SearchTopView searchTopView = SearchTopView.getInstance(this);
        searchTopView.getOnSearchClick().subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s != null) {
                    // The search button and the text view action both lead to startSearch, and a
                    // null keyword is ignored.
                    startSearch(s, Const.SearchType.INPUT);
                }
            }
        });
        searchTopView.getOnTextViewAction().subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s != null) {
                    startSearch(s, Const.SearchType.INPUT);
                }
            }
        });
        // Prefills the bar with the keyword that opened this screen.
        searchTopView.setKeyWord(mKeyword);
        return searchTopView;
    }

    private void startSearch(String key, Const.SearchType type) {
        // Only the keyword is stored and posted; the type argument does not change what is sent.
        mKeyword = key;
        RxBus.getDefault().post(new SearchKeyChangeEvent(mKeyword));
    }

    @Override
    protected int getTabLayoutBgResId() {
        return R.color.c_gray;
    }


}
