/*
 * Runs in three stages, each starting the next: loadPage gathers the bag's emoji list page by page
 * into mEmojis, download hands that list to DownloadEmojiManager, and watchProgress counts the
 * saved files until all are present. mSubscription always holds the latest stage's subscription so
 * onDestroy can stop it. Any failure shows a toast and closes the dialog.
 */
package com.brasara.emoji.emoji.bag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog that saves every emoji of a bag into the bag's folder through DownloadEmojiManager and
 * shows how many of them are there.
 */
public class DownloadBagDialogActivity extends BaseActivity {

    /**
     * Starts as the launched bag and is replaced by the server's copy from the first page, so the
     * count used in download comes from the fresh data when the server sends a bag.
     */
    private BagBean mItem;
    /**
     * Grows page by page in order; updateProgress reads its first mTotal entries.
     */
    private final List<EmojiBean> mEmojis = new ArrayList<>();
    /**
     * The number of emojis watched for. It is set once in download, before any progress is shown.
     */
    private int mTotal;
    private Subscription mSubscription;

    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;

    public static void launch(Context context, BagBean item) {
        Intent intent = new Intent(context, DownloadBagDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_bag_dialog_activity);
        mTitleTv = (TextView) findViewById(R.id.download_bag_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.download_bag_pb);
        mProgressTv = (TextView) findViewById(R.id.download_bag_progress_tv);
        findViewById(R.id.download_bag_ok_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mItem = (BagBean) getIntent().getSerializableExtra("item_key");
        // No page can be requested without an id, so the dialog closes at once.
        if (mItem == null || TextUtils.isEmpty(mItem.getId())) {
            onDownloadFail();
            return;
        }
        mTitleTv.setText(mItem.getName());
        loadPage(0);
    }

    /**
     * Collects the bag's emojis page by page, as the bag screen does, until a page comes back
     * empty; the first answer also brings the bag's current count.
     */
    private void loadPage(final int skip) {
        // Each call requests the page that starts at skip. For example, pages of 20, 20 and 0
        // items give skips of 0, 20 and 40, and the empty third page ends the loop with 40 emojis
        // collected.
        RequestParams params = DefaultRequestParams.getPageParams();
        params.put(HttpConfig.SKIP_KEY, "" + skip);
        mSubscription = EmojiObservable.getBagEmojiDatas(mItem.getId(), params)
                .map(new BaseFun1<RootBean, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        BagBean bagBean = new Gson().fromJson(rootBean.getRes().get("bag"), BagBean.class);
                        // Only the answer for skip 0 replaces mItem; bags sent with later pages
                        // are ignored.
                        if (bagBean != null && skip == 0) {
                            mItem = bagBean;
                        }
                        Type type = new TypeToken<ArrayList<EmojiBean>>() {
                        }.getType();
                        // A missing data key gives null, which onNext treats like an empty page.
                        return new Gson().fromJson(rootBean.getRes().get("data"), type);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                    @Override
                    public void onNext(List<EmojiBean> emojiBeans) {
                        if (emojiBeans == null || emojiBeans.isEmpty()) {
                            download();
                        } else {
                            mEmojis.addAll(emojiBeans);
                            // The next page is requested only after this one has arrived, so
                            // requests never overlap, and mSubscription now points at the new
                            // request.
                            loadPage(skip + emojiBeans.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure on any page, including a parse error inside map, ends the
                        // whole download.
                        super.onError(e);
                        onDownloadFail();
                    }
                });
    }

    private void download() {
        // DownloadEmojiManager saves at most the bag's count of emojis.
        mTotal = Math.min(mItem.getCount(), mEmojis.size());
        // Example for mTotal: a count of 30 with 32 listed emojis gives 30, a count of 30 with 25
        // listed gives 25, and an empty list gives 0.
        DownloadEmojiManager.downloadBagEmojis(this, mItem, mEmojis, new DownloadEmojiManager.OnDownloadBagCompleteListener() {
            @Override
            public void onDownloadBagSuccess() {
                watchProgress();
            }

            @Override
            public void onDownloadBagFail() {
                onDownloadFail();
            }
        });
    }

    /**
     * The files arrive on background threads; the count on screen follows the files in the bag's
     * folder until all are there.
     */
    private void watchProgress() {
        // One check right away covers files that already exist and an mTotal of 0, so no timer
        // starts when nothing is left to wait for.
        if (updateProgress()) {
            return;
        }
        // Polls every 200 ms on the main thread. The timer runs until every file exists or the
        // activity is destroyed; there is no time limit.
        mSubscription = Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        if (updateProgress()) {
                            // This is the subscriber's own unsubscribe, which ends the timer after
                            // the final update.
                            unsubscribe();
                        }
                    }
                });
    }

    /**
     * Counts which of the first mTotal emojis already exist in the bag's folder and shows the
     * result. For example, 7 present out of 10 sets the bar to 7 with a max of 10 and the text to
     * 7/10. Returns true once all are present, after switching the title to the success text.
     */
    private boolean updateProgress() {
        int done = 0;
        for (int i = 0; i < mTotal; i++) {
            if (DownloadEmojiManager.isEmojiExists(mItem, mEmojis.get(i))) {
                done++;
            }
        }
        mProgressBar.setMax(mTotal);
        mProgressBar.setProgress(done);
        mProgressTv.setText(done + "/" + mTotal);
        if (done >= mTotal) {
            mTitleTv.setText(R.string.download_bag_success);
            return true;
        }
        return false;
    }

    private void onDownloadFail() {
        ToastUtil.showToast(this, R.string.download_emoji_bag_fail);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the latest stage's subscription is held. That is enough because each stage starts
        // only after the previous one has delivered.
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
