/*
 * Serves as the entry screen for searching: a focused search bar on top and TagFragment below
 * listing tags. A keyword typed in the bar opens SearchResultActivity with type INPUT. A
 * SearchKeyEvent posted on RxBus while this activity lives opens it with type SELECT. The bus
 * subscription is taken in initView and ended in onDestroy.
 */
package com.brasara.emoji.search;

import android.content.Context;
import android.content.Intent;

import com.brasara.emoji.Const;
import com.brasara.emoji.event.SearchKeyEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.TopSignleFragmentActivity;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.SearchTopView;

import rx.Subscription;
import rx.functions.Action1;

public class SearchTagActivity extends TopSignleFragmentActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchTagActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected BaseFragment getFragment() {
        return TagFragment.newInstance();
    }

    @Override
    public BackTopView getTopView() {
        SearchTopView searchTopView = SearchTopView.getInstance(this);
        // Puts focus in the keyword field as soon as the screen opens.
        searchTopView.setKeyWordEtFocus(true);
        searchTopView.getOnSearchClick().subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s != null) {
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
        return searchTopView;
    }

    /**
     * Kept so onDestroy can end the bus subscription that initView opens; without that, events
     * posted later could still launch searches from a destroyed activity.
     */
    private Subscription mRxSearchKeyChangeSubscription;

    @Override
    protected void initView() {
        super.initView();
        mRxSearchKeyChangeSubscription = RxBus.getDefault().toObserverable(SearchKeyEvent.class).subscribe(new Action1<SearchKeyEvent>() {
            @Override
            public void call(SearchKeyEvent searchKeyEvent) {
                // Keys arriving over the bus count as selected searches, unlike typed ones, which
                // use INPUT.
                startSearch(searchKeyEvent.getKey(), Const.SearchType.SELECT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the case where initView never ran or the subscription has already ended.
        if (mRxSearchKeyChangeSubscription != null && !mRxSearchKeyChangeSubscription.isUnsubscribed()) {
            mRxSearchKeyChangeSubscription.unsubscribe();
        }
    }

    private void startSearch(String key, Const.SearchType type) {
        // Each search, typed or selected, starts a separate result screen carrying the key and
        // type.
        SearchResultActivity.launch(this, key, type);
    }

}
