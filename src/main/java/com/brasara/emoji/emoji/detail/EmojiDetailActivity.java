/*
 * Shows emoji details one per page, starting at a given index, over a list taken from the shared
 * data store for the type the screen was launched with. Each emoji gets a detail page factory.
 * When the user gets within five pages of the end, the screen asks the server for the next batch
 * of the same type, skipping the items it already holds, and then appends both the emojis and
 * their pages. The top bar's report action opens a report for the emoji on the current page, and
 * activity results are forwarded to the Tencent SDK with the QQ login listener.
 */
package com.brasara.emoji.emoji.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.report.ReportActivity;
import com.brasara.emoji.user.login.qq.QQLoginManager;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.TopPagersFragmentActivity;
import com.brasara.emoji.view.page.PageWithTabFactory;
import com.brasara.emoji.view.top.BackTopView;
import com.brasara.emoji.view.top.EmojiDetailTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class EmojiDetailActivity extends TopPagersFragmentActivity {

    private static final String tag = EmojiDetailActivity.class.getSimpleName();
    /**
     * Holds the list EmojiDataRepertory returns for the type; addItems grows it, and its size is
     * the skip offset for the next request.
     */
    private ArrayList<EmojiBean> mItems;
    /**
     * type selects both the store list and the request, while id is required by the bag and user
     * types, whose paging stops when it is null.
     */
    private Const.EmojisType type;
    private String id;

    /**
     * Launches without an id, which is enough for the newest, hottest and search lists; the bag
     * and user types will then not page.
     */
    public static void launch(Context context , Const.EmojisType type , int index){
        Intent intent = new Intent(context , EmojiDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("item_index" , index);
        bundle.putSerializable("item_type" , type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launch(Context context , Const.EmojisType type , String id , int index){
        Intent intent = new Intent(context , EmojiDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("item_index" , index);
        bundle.putSerializable("item_type", type);
        bundle.putString("item_key", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.emoji_detail_activity;
    }

    @Override
    protected void initPageFactorys() {
        // mItems is set only by initItems, so a null type, a type with no branch or an empty store
        // list closes the screen.
        if(mItems == null || mItems.isEmpty()) {
            finish();
        } else {
            for(EmojiBean item : mItems) {
                addPageFactory(EmojiDetailFragment.getFactory(item));
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The type was stored with putSerializable, so it must be cast back to the enum.
        type = (Const.EmojisType) getIntent().getSerializableExtra("item_type");
        id = getIntent().getStringExtra("item_key");
        initItems();
    }

    @Override
    public BackTopView getTopView() {
        EmojiDetailTopView topView = EmojiDetailTopView.getInstance(this);
        topView.getOnReportClick().subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                // The current index is checked against mItems before use, so an out-of-range page
                // opens no report.
                if(mItems != null && !mItems.isEmpty()
                        && getCurrentIndex() >= 0 && getCurrentIndex() <= mItems.size() - 1) {
                    EmojiBean emojiBean = mItems.get(getCurrentIndex());
                    if(emojiBean != null) {
                        ReportActivity.launch(EmojiDetailActivity.this, emojiBean, "resoure");
                    }
                }
            }
        });
        return topView;
    }

    private void initItems() {
        // These are separate ifs rather than else-if, but at most one matches because type holds a
        // single enum value.
        if (type == Const.EmojisType.NEWESTEMOJIS) {
            mItems = EmojiDataRepertory.getNewData();

        }
        if (type == Const.EmojisType.HOTESTEMOJIS) {
            mItems = EmojiDataRepertory.getHotData();
        }
        if (type == Const.EmojisType.BAGEMOJIS) {
            mItems = EmojiDataRepertory.getBagData();
        }
        if (type == Const.EmojisType.SEARCHEMOJIS) {
            mItems = EmojiDataRepertory.getSearchData();
        }
        if (type == Const.EmojisType.USEREMOJIS) {
            mItems = EmojiDataRepertory.getUserData();
        }
        if (type == Const.EmojisType.USERDIYEMOJIS) {
            mItems = EmojiDataRepertory.getUserDiyData();
        }
    }

    @Override
    public int getDefaultIndex() {
        // Starting within five of the end fetches right away: with 10 items, any index above 5
        // requests the next batch.
        int index = getIntent().getIntExtra("item_index",0);
        if(index > mItems.size()-5){
            requestData();
        }
        return index;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Only landing exactly on the page five from the end triggers: with 20 items that is page
        // 15. Once addItems grows the list, the trigger point moves forward.
        if (position == mItems.size()-5){
            //开始获取下一页
            requestData();
        }
    }

    private void requestData() {
        if (mItems != null) {
            // skip is the number of items already held, so 40 loaded gives skip=40 and the server
            // returns the batch after them.
            RequestParams requestParams = DefaultRequestParams.getPageParams();
            requestParams.put("skip",""+mItems.size());
            if (type == Const.EmojisType.NEWESTEMOJIS) {
                EmojiObservable.getNewestEmojis(requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
            if (type == Const.EmojisType.HOTESTEMOJIS) {
                EmojiObservable.getHotestEmojis(requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
            if (type == Const.EmojisType.BAGEMOJIS) {
                // A bag list without an id cannot be paged, and the return also ends the whole
                // method.
                if (id == null) return;
                EmojiObservable.getBagEmojiDatas(id, requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new BaseFun1<RootBean, List<EmojiBean>>() {
                            @Override
                            public List<EmojiBean> call(RootBean rootBean) {
                                super.call(rootBean);
                                // The TypeToken keeps the element type, so Gson decodes the
                                // wrapper's data element into EmojiBean objects and not generic
                                // maps.
                                Type listType = new TypeToken<ArrayList<EmojiBean>>() {
                                }.getType();
                                List<EmojiBean> emojiBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                                return emojiBeens;
                            }
                        })
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
            if (type == Const.EmojisType.SEARCHEMOJIS) {
                EmojiObservable.getSearchEmojis(requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
            if (type == Const.EmojisType.USEREMOJIS) {
                if (id == null) return;
                EmojiObservable.getUserEmojis(id, requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
            if (type == Const.EmojisType.USERDIYEMOJIS) {
                if (id == null) return;
                EmojiObservable.getUserDiyEmojis(id, requestParams)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                            @Override
                            public void onNext(List<EmojiBean> emojiBeen) {
                                addItems(emojiBeen);
                            }
                        });
            }
        }
    }

    /**
     * Null or empty batches are ignored. New emojis are appended to mItems and their detail pages
     * are added in the same order, so a page position stays equal to its list index for reporting
     * and the paging trigger.
     */
    private void addItems(List<EmojiBean> emojiBeen) {
        if(emojiBeen != null && !emojiBeen.isEmpty() && mItems != null){
            mItems.addAll(emojiBeen);
            List<PageWithTabFactory> pageWithTabFactories = new ArrayList<PageWithTabFactory>(emojiBeen.size());
            for (EmojiBean emoji : emojiBeen){
                pageWithTabFactories.add(EmojiDetailFragment.getFactory(emoji));
            }
            addFactorys(pageWithTabFactories);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK receives the result together with the QQ login listener so that a QQ
        // login started from this screen can complete.
        Tencent.onActivityResultData(requestCode, resultCode, data, QQLoginManager.getListener());
    }
}
