/*
 * Loads the emoji faces for one tab of the assembly screen and answers random-create requests from
 * the bus. requestData fetches EmojiFaceBean objects, wraps each in an EmojiAssebleBean that
 * carries the face and its id, and passes the list to onRequestSuccess on the Android main thread.
 * initData subscribes to EmojiCreateRandomEvent and answers by posting one loaded face as an
 * EmojiFaceSelectedEvent. onDestroyView ends that subscription.
 */
package com.brasara.emoji.ugc.asseble.face;

import com.ixdetro.util.RandomUtils;
import com.brasara.emoji.bean.EmojiAssebleBean;
import com.brasara.emoji.bean.EmojiFaceBean;
import com.brasara.emoji.event.EmojiCreateRandomEvent;
import com.brasara.emoji.event.EmojiFaceLoadFinishEvent;
import com.brasara.emoji.event.EmojiFaceSelectedEvent;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.ugc.asseble.EmojiAssebleFragment;
import com.brasara.emoji.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EmojiFaceFragment extends EmojiAssebleFragment {

    private static final String tag = "EmojiFaceFragment";
    /**
     * Opened in initData and closed in onDestroyView; it stays null until initData runs.
     */
    private Subscription mRxEmojiCreateRandomSubscription;

    public static EmojiFaceFragment newInstance() {
        EmojiFaceFragment fragment = new EmojiFaceFragment();
        return fragment;
    }

    public static EmojiFaceFragment.Factory getFactory(int tabNameResId, int tabBgResId, int tabLineHight) {
        EmojiFaceFragment.Factory factory = new EmojiFaceFragment.Factory(tabNameResId, tabBgResId, tabLineHight);
        return factory;
    }

    @Override
    protected void initData() {
        super.initData();
        mRxEmojiCreateRandomSubscription = RxBus.getDefault().toObserverable(EmojiCreateRandomEvent.class).subscribe(
                new BaseSubscriber<EmojiCreateRandomEvent>() {
                    @Override
                    public void onNext(EmojiCreateRandomEvent emojiCreateRandomEvent) {
                        // The pick is made from whatever getItems holds when the event arrives.
                        // With nothing loaded, the event is ignored rather than indexing an empty
                        // list.
                        List<EmojiAssebleBean> emojiAssebleBeanList = getItems();
                        if (emojiAssebleBeanList != null && !emojiAssebleBeanList.isEmpty()) {
                            // The index comes from RandomUtils.getRandom with the list size, so a
                            // list of 5 yields one of the 5 items. Only that item's wrapped face
                            // bean is posted.
                            RxBus.getDefault().post(new EmojiFaceSelectedEvent(emojiAssebleBeanList
                                    .get(RandomUtils.getRandom(emojiAssebleBeanList.size())).getEmojiFaceBean(), false));
                        }
                    }
                }
        );
    }

    @Override
    protected void requestData() {
        EmojiObservable.getEmojiFaces(getRequestParams())
                .map(new BaseFun1<List<EmojiFaceBean>, List<EmojiAssebleBean>>() {
                    @Override
                    public List<EmojiAssebleBean> call(List<EmojiFaceBean> emojiFaceBeen) {
                        super.call(emojiFaceBeen);
                        // This runs only while isEmpty() is true, which is before any face is
                        // held. In that case a random face from this batch is announced through
                        // EmojiFaceLoadFinishEvent, and later batches skip it.
                        if (isEmpty() && emojiFaceBeen != null && !emojiFaceBeen.isEmpty()) {
                            RxBus.getDefault().post(new EmojiFaceLoadFinishEvent(
                                    emojiFaceBeen.get(RandomUtils.getRandom(emojiFaceBeen.size()))));
                        }
                        // Order is kept: three fetched faces become three wrappers in the same
                        // positions, each with its face's id.
                        List<EmojiAssebleBean> emojiAssebleBeanList = new ArrayList<>(emojiFaceBeen.size());
                        for (EmojiFaceBean bean : emojiFaceBeen) {
                            EmojiAssebleBean emojiAssebleBean = new EmojiAssebleBean();
                            emojiAssebleBean.setEmojiFaceBean(bean);
                            emojiAssebleBean.setId(bean.getId());
                            emojiAssebleBeanList.add(emojiAssebleBean);
                        }
                        return emojiAssebleBeanList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<EmojiAssebleBean>>() {

            @Override
            public void onNext(List<EmojiAssebleBean> emojiAssebleBeanList) {
                // Because of observeOn, this runs on the main thread.
                onRequestSuccess(emojiAssebleBeanList);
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
        // The guard covers both a subscription that was never opened and one that has already
        // ended. Without unsubscribing, the bus keeps calling onNext after the view is gone.
        if (mRxEmojiCreateRandomSubscription != null && !mRxEmojiCreateRandomSubscription.isUnsubscribed()) {
            mRxEmojiCreateRandomSubscription.unsubscribe();
        }
    }

    public static class Factory extends BaseFragment.Factory {

        public Factory(int tabNameResId, int tabBgResId, int tabLineHight) {
            super(tabNameResId, tabBgResId, 0, 0, tabLineHight);
        }

        @Override
        protected BaseFragment createFragment() {
            return EmojiFaceFragment.newInstance();
        }
    }

}
