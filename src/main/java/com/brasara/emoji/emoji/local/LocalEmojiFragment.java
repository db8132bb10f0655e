/*
 * Lists the images found on the device as emoji rows, with ads and paging turned off. requestData
 * takes folders from LocalImageDirObservable and flattens and sorts their images newest first on a
 * computation thread. Back on the main thread it flags downloads, may set a preview, splits the
 * beans into rows of four and passes them to onRequestSuccess. A click on an item inside this
 * fragment's list is posted as a LocalEmojiClickEvent, which LocalEmojiActivity uses to track the
 * selection.
 */
package com.brasara.emoji.emoji.local;

import android.view.View;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.LocalEmojiBean;
import com.brasara.emoji.bean.LocalImageDirBean;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.event.EmojiItemClickEvent;
import com.brasara.emoji.event.LocalEmojiClickEvent;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.BaseException;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocalEmojiFragment extends EmojiListFragment {
    private static final String tag = LocalEmojiFragment.class.getSimpleName();

    public static LocalEmojiFragment newInstance() {
        LocalEmojiFragment fragment = new LocalEmojiFragment();
        return fragment;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    /**
     * Left empty: requestData delivers every accepted image in one batch, so there is no further
     * page.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    protected void requestData() {
        LocalImageDirObservable.getLocalImageDir(getContext())
                .observeOn(Schedulers.computation())
                .map(new Func1<List<LocalImageDirBean>, List<LocalEmojiBean>>() {
                    @Override
                    public List<LocalEmojiBean> call(List<LocalImageDirBean> localImageDirBeen) {
                        List<LocalEmojiBean> localImageBeens = new ArrayList<LocalEmojiBean>();
                        // Every folder's images are appended in folder order, so the sort sees all
                        // images at once.
                        for (LocalImageDirBean localImageDirBean : localImageDirBeen) {
                            localImageBeens.addAll(localImageDirBean.getLocalImageBeens());
                        }
                        return LocalImageDirObservable.sortLocalImageBeans(localImageBeens);
                    }
                })
                .map(new Func1<List<LocalEmojiBean>, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(List<LocalEmojiBean> localImageBeen) {
                        // LocalEmojiBean is a subtype of EmojiBean, so the sorted beans are copied
                        // into a list typed for the shared list code.
                        List<EmojiBean> emojiBeens = new ArrayList<EmojiBean>(localImageBeen.size());
                        emojiBeens.addAll(localImageBeen);
                        return emojiBeens;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                        if (emojiBeen != null) {
                            for (EmojiBean bean : emojiBeen) {
                                bean.setDownload(isEmojiExists(bean));
                                LogUtil.i(tag, "path = " + bean.getUrl());
                            }
                            // The preview is set from the newest image only when isEmpty() also
                            // holds.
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
                        for (int i = 0; i < emojiBeen.size(); i += 4) {
                            EmojiRowBean emojiRowBean = new EmojiRowBean();
                            // Same split as in the hot list: nine images, for example, give rows
                            // 0-3, 4-7 and 8, each a subList view.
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
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   // Only a BaseException's message is shown to the user, such as
                                   // the SD card or query failure texts raised by
                                   // LocalImageDirObservable.
                                   if (e instanceof BaseException) {
                                       ToastUtil.showToast(getContext(), e.getMessage());
                                   }
                                   // Errors end in onRequestSuccess with null rows rather than in
                                   // a failure callback.
                                   onRequestSuccess(null);
                               }
                           }

                );
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        hintPreviewCollection();
    }

    @Override
    protected void doItemClick(EmojiItemClickEvent emojiItemClickEvent) {
        super.doItemClick(emojiItemClickEvent);
        // Only item views sitting three parents below this fragment's list view post a selection
        // event; clicks on item views anywhere else go to super only.
        if (emojiItemClickEvent.getEmojiItemView().getParent().getParent().getParent() == getListView()) {
            EmojiBean emojiBean = emojiItemClickEvent.getEmojiItemView().getmItem();
            if (emojiBean != null) {
                RxBus.getDefault().post(new LocalEmojiClickEvent(emojiBean));
            }
        }
    }
}
