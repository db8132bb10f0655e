/*
 * Fetches hot emojis and shows them in rows of four. requestData takes beans from
 * EmojiObservable.getHotestEmojis and flags each as downloaded or not. It may pick a preview,
 * splits the beans into rows for onRequestSuccess, and then saves the fragment's whole item list
 * as hot data in EmojiDataRepertory. A double tap opens the detail screen with the HOTESTEMOJIS
 * type and the row index, and leaving the view empties and drops the saved list.
 */
package com.brasara.emoji.emoji.hotest;

import com.brasara.emoji.Const;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class HotestEmojiFragment extends EmojiListFragment {

    public static HotestEmojiFragment newInstance() {
        HotestEmojiFragment fragment = new HotestEmojiFragment();
        return fragment;
    }

    @Override
    protected void requestData() {
        // observeOn comes before both maps, so isEmojiExists, setPreviewItem and the row split all
        // run on the main thread.
        EmojiObservable.getHotestEmojis(getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                        if (emojiBeen != null) {
                            for (EmojiBean bean : emojiBeen) {
                                bean.setDownload(isEmojiExists(bean));
                            }
                            // isEmpty() is not a check on emojiBeen, which is tested separately;
                            // the first bean becomes the preview only when both hold.
                            if (!emojiBeen.isEmpty() && isEmpty()) {
                                setPreviewItem(emojiBeen.get(0));
                            }
                        }
                        // A null list is passed on as is; the next map then fails on size(), and
                        // that error reaches onError below.
                        return emojiBeen;
                    }
                })
                .map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
                    @Override
                    public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
                        ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
                        for (int i = 0; i < emojiBeen.size(); i += 4) {
                            EmojiRowBean emojiRowBean = new EmojiRowBean();
                            // Ten beans, for example, give rows for indexes 0-3, 4-7 and 8-9; the
                            // end bound is the smaller of i + 4 and size, and each row holds a
                            // subList view of the fetched list.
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
                        // Called after onRequestSuccess so the saved list includes the rows just
                        // added; the raw cast needs getEmojiItems to return an ArrayList at
                        // runtime.
                        EmojiDataRepertory.setHotData((ArrayList) getEmojiItems());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected void doItemDoubleClick(int rowIndex) {
        super.doItemDoubleClick(rowIndex);
        EmojiDetailActivity.launch(getContext(), Const.EmojisType.HOTESTEMOJIS, rowIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() empties the list object itself, so any other holder of that reference sees it
        // empty too, before the repository's reference is set to null.
        if (EmojiDataRepertory.getHotData() != null) {
            EmojiDataRepertory.getHotData().clear();
            EmojiDataRepertory.setHotData(null);
        }
    }
}
