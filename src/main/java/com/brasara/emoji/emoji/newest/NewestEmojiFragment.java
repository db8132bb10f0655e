/*
 * Loads the newest emojis, marks each as downloaded or not, and groups them into rows of four for
 * the list the EmojiListFragment base shows. Results are also published to EmojiDataRepertory as
 * the shared newest list. A double-click opens the detail screen by position, and the shared list
 * is cleared when this view is destroyed.
 */
package com.brasara.emoji.emoji.newest;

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

/**
 * 最新表情Fragment
 */
public class NewestEmojiFragment extends EmojiListFragment {

    public static NewestEmojiFragment newInstance() {
        NewestEmojiFragment fragment = new NewestEmojiFragment();
        return fragment;
    }

    @Override
    protected void requestData() {
        // observeOn comes before both maps, so the download check, the preview choice and the row
        // grouping all run on the main thread.
        EmojiObservable.getNewestEmojis(getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                        if (emojiBeen != null) {
                            for (EmojiBean emojiBean : emojiBeen) {
                                emojiBean.setDownload(isEmojiExists(emojiBean));
                            }
                            // The first emoji becomes the preview only if the response has items
                            // and isEmpty() is true.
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
                        // Steps by four and the last row takes whatever remains, e.g. 10 emojis
                        // give rows of 4, 4 and 2, while an empty list gives no rows. Each row
                        // holds a subList view backed by the response list.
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
                        // Stored after onRequestSuccess, from getEmojiItems() rather than from the
                        // row list.
                        EmojiDataRepertory.setNewData((ArrayList) getEmojiItems());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected void doItemDoubleClick(int position) {
        super.doItemDoubleClick(position);
        // The base handling runs first, then the NEWESTEMOJIS type and the position given to this
        // method are passed on.
        EmojiDetailActivity.launch(getContext(), Const.EmojisType.NEWESTEMOJIS, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears and drops the shared newest list whenever this view goes, whichever screen stored
        // it.
        if (EmojiDataRepertory.getNewData()!=null){
            EmojiDataRepertory.getNewData().clear();
            EmojiDataRepertory.setNewData(null);
        }
    }
}
