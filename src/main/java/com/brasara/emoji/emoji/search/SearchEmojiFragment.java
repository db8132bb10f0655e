/*
 * Runs an emoji search for a keyword and shows the results in rows of four through the
 * EmojiListFragment base. initData reads the keyword and search type from the fragment arguments.
 * SearchKeyChangeEvent posts on RxBus can then replace them, restarting the request as typed
 * input. Each successful load stores the flat result list both in mSearchData and in
 * EmojiDataRepertory, and a double-click opens the detail screen by position. onDestroyView
 * releases the shared list only if it is still this fragment's, and ends the bus subscription.
 */
package com.brasara.emoji.emoji.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.brasara.emoji.Const;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.event.SearchKeyChangeEvent;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 搜索结果处理Fragment
 */
public class SearchEmojiFragment extends EmojiListFragment {

    /**
     * Current search keyword; it starts from the arguments and is replaced by each key-change
     * event.
     */
    private String mKeyword;
    private Const.SearchType mType;

    /**
     * Held so onDestroyView can unsubscribe from the bus.
     */
    private Subscription mRxSearchKeyChangeSubscription;

    /**
     * The list last handed to EmojiDataRepertory, kept so teardown can compare it by identity.
     */
    private Object mSearchData;

    public static SearchEmojiFragment newInstance(String keyword, Const.SearchType type) {
        // Arguments go into a Bundle under "keyword_key" and "item_type", which initData reads
        // back.
        SearchEmojiFragment fragment = new SearchEmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword_key", keyword);
        bundle.putSerializable("item_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Factory getFactory(int titleResid, String keyword, Const.SearchType type) {
        // Returns a Factory that builds the fragment later with these values.
        Factory factory = new Factory(titleResid, keyword, type);
        return factory;
    }

    @Override
    protected void initData() {
        super.initData();
        mKeyword = getArguments().getString("keyword_key");
        mType = (Const.SearchType) getArguments().getSerializable("item_type");
        //注册搜索关键字改变事件
        mRxSearchKeyChangeSubscription=RxBus.getDefault().toObserverable(SearchKeyChangeEvent.class)
                .subscribe(new Action1<SearchKeyChangeEvent>() {
                    @Override
                    public void call(SearchKeyChangeEvent searchKeyChangeEvent) {
                        mKeyword=searchKeyChangeEvent.getKey();
                        mType=Const.SearchType.INPUT;
                        restartRequest();
                    }
                });
    }

    @Override
    protected void requestData() {
        // A null or empty keyword makes no request and shows the EMPTY status.
        if (mKeyword != null && !TextUtils.isEmpty(mKeyword)) {
            RequestParams params = getRequestParams();
            params.put("keyword", mKeyword);
            // Any type other than INPUT, including null, is sent as "select".
            params.put("from", mType == Const.SearchType.INPUT ? "input" : "select");
            EmojiObservable.getSearchEmojis(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                        @Override
                        public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                            if (emojiBeen != null) {
                                for (EmojiBean emojiBean : emojiBeen) {
                                    emojiBean.setDownload(isEmojiExists(emojiBean));
                                }
                                if (!emojiBeen.isEmpty() && isEmpty()) {
                                    setPreviewItem(emojiBeen.get(0));
                                }
                            }
                            return emojiBeen;
                        }
                    })
                    .map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
                        @Override
                        public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
                            ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
                            // Groups by four: 9 results give rows of 4, 4 and 1, each a subList
                            // view of the response.
                            for (int i = 0; i < emojiBeen.size(); i += 4) {
                                EmojiRowBean emojiRowBean = new EmojiRowBean();
                                emojiRowBean.setEmojiBeens(emojiBeen.subList(i, i + 4 > emojiBeen.size() ? emojiBeen.size() : i + 4));
                                emojiRowBeens.add(emojiRowBean);
                            }
                            return emojiRowBeens;
                        }
                    })
                    .subscribe(new BaseSubscriber<List<EmojiRowBean>>() {
                        @Override
                        public void onNext(List<EmojiRowBean> emojiRowBeen) {
                            onRequestSuccess(emojiRowBeen);
                            // mSearchData keeps the same reference passed to the repertory, which
                            // lets onDestroyView tell whether a later search replaced it.
                            mSearchData = getEmojiItems();
                            EmojiDataRepertory.setSearchData((ArrayList) mSearchData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onRequestFailed();
                        }
                    });
        } else {
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        }
    }

    @Override
    protected void doItemDoubleClick(int position) {
        super.doItemDoubleClick(position);
        // Passes the SEARCHEMOJIS type and the position after the base handling.
        EmojiDetailActivity.launch(getContext(), Const.EmojisType.SEARCHEMOJIS, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared search list is cleared on view teardown when it is this page's list, so
        // positions from this list are only valid while the view exists.
        if (EmojiDataRepertory.getSearchData()!=null&&EmojiDataRepertory.getSearchData()==mSearchData){
            EmojiDataRepertory.getSearchData().clear();
            EmojiDataRepertory.setSearchData(null);
        }
        // Guards against a missing or already ended subscription.
        if (mRxSearchKeyChangeSubscription!=null&&!mRxSearchKeyChangeSubscription.isUnsubscribed()){
            mRxSearchKeyChangeSubscription.unsubscribe();
        }
    }

    public static class Factory extends BaseFragment.Factory {

        private String mKeyword;
        private Const.SearchType mType;

        public Factory(int titleResid, String keyword, Const.SearchType type) {
            // Keeps the keyword and type so createFragment builds a fresh fragment with them each
            // time it is called.
            super(titleResid);
            this.mKeyword = keyword;
            this.mType = type;
        }

        @Override
        protected BaseFragment createFragment() {
            return SearchEmojiFragment.newInstance(mKeyword, mType);
        }
    }
}
