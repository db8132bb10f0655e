/*
 * Newest-emoji tab: it fetches the newest list and splits it into rows of four for the shared
 * grid. It then stores the flattened emojis in EmojiDataRepertory, and clears them again when its
 * view is destroyed. The base class launches the detail screen with the newest type and an index
 * that follows this stored order.
 */
package com.brasara.emoji.nav.emoji;

import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class NavNewestEmojiFragment extends NavBaseEmojiFragment {

    public static NavNewestEmojiFragment newInstance() {
        NavNewestEmojiFragment fragment = new NavNewestEmojiFragment();
        return fragment;
    }

    public static Factory getFactory(int tabNameResId, int tabBgResId, int tabTextColorResId, int tabViewBgResId) {
        Factory factory = new Factory(tabNameResId, tabBgResId, tabTextColorResId, tabViewBgResId);
        return factory;
    }

    /**
     * Pager factory for the newest tab; each call to createFragment creates a new fragment
     * instance.
     */
    protected static class Factory extends BaseFragment.Factory {
        public Factory(int tabNameResid, int tabBgResId, int tabTextColorResId, int tabViewBgResId) {
            super(tabNameResid, tabBgResId, tabTextColorResId, tabViewBgResId);
        }

        @Override
        protected BaseFragment createFragment() {
            return NavNewestEmojiFragment.newInstance();
        }
    }


    @Override
    protected void requestData() {
        // Because observeOn precedes map, the split into rows and the subscriber callbacks all run
        // on the Android main thread.
        EmojiObservable
                .getNewestEmojis(getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
                    @Override
                    public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
                        ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<>();
                        // Each pass takes the next four emojis, and the last row takes whatever
                        // remains: 7 emojis become rows 0–3 and 4–6. No emojis means no rows. Each
                        // row is a subList view, not a copy.
                        for (int i = 0; i < emojiBeen.size(); i = i + 4) {
                            EmojiRowBean emojiRowBean = new EmojiRowBean();
                            emojiRowBean.setEmojiBeens(emojiBeen.subList(i, i + 4 > emojiBeen.size() ? emojiBeen.size() : i + 4));
                            emojiRowBeens.add(emojiRowBean);
                        }
                        return emojiRowBeens;
                    }
                })
                .subscribe(new BaseSubscriber<List<EmojiRowBean>>() {
                    @Override
                    public void onNext(List<EmojiRowBean> emojis) {
                        onRequestSuccess(emojis);
                        // Stored only after onRequestSuccess has taken the new rows. The ArrayList
                        // cast works because getEmojiItems builds an ArrayList.
                        EmojiDataRepertory.setNewData((ArrayList<EmojiBean>) NavNewestEmojiFragment.this.getEmojiItems());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onRequestFailed();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared before the reference is set to null, so any code still holding it
        // finds it empty.
        if (EmojiDataRepertory.getNewData() != null) {
            EmojiDataRepertory.getNewData().clear();
            EmojiDataRepertory.setNewData(null);
        }
    }
}
