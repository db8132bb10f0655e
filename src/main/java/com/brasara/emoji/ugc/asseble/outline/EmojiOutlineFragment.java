/*
 * Loads the outlines for one tab of the assembly screen and keeps a single chosen face shown on
 * every outline. requestData fetches EmojiOutlineBean objects and wraps each in an
 * EmojiAssebleBean with the same id. It copies the face held by the current first item onto every
 * wrapper, then passes the list to onRequestSuccess on the main thread. initData subscribes to
 * three bus events: a selected face is set on all items, a random-create request posts a random
 * outline, and deleting the face in use removes it from all items. onDestroyView ends the three
 * subscriptions.
 */
package com.brasara.emoji.ugc.asseble.outline;

import com.ixdetro.util.RandomUtils;
import com.brasara.emoji.bean.EmojiAssebleBean;
import com.brasara.emoji.bean.EmojiFaceBean;
import com.brasara.emoji.bean.EmojiOutlineBean;
import com.brasara.emoji.event.EmojiCreateRandomEvent;
import com.brasara.emoji.event.EmojiFaceDeleteEvent;
import com.brasara.emoji.event.EmojiFaceSelectedEvent;
import com.brasara.emoji.event.EmojiOutlineLoadFinishEvent;
import com.brasara.emoji.event.EmojiOutlineSelectedEvent;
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

/**
 * <pre>
 * 注意这里的bean是嵌套了EmojiFaceBean和EmojiOutlineBean，加载的是EmojiOutlineBean，
 * 转换的bean是EmojiAssebleBean
 * </pre>
 */
public class EmojiOutlineFragment extends EmojiAssebleFragment {
    private static final String tag = "EmojiOutlineFragment";
    /**
     * Each of these three subscriptions is opened in initData and must be closed in onDestroyView.
     */
    private Subscription mRxEmojiCreateRandomSubscription;
    private Subscription mRxEmojiFaceSelectedSubscription;
    private Subscription mRxEmojiFaceDeleteSubscription;

    public static EmojiOutlineFragment newInstance() {
        EmojiOutlineFragment fragment = new EmojiOutlineFragment();
        return fragment;
    }

    public static EmojiOutlineFragment.Factory getFactory(int tabNameResId, int tabBgResId, int tabLineHight) {
        EmojiOutlineFragment.Factory factory = new EmojiOutlineFragment.Factory(tabNameResId, tabBgResId, tabLineHight);
        return factory;
    }

    @Override
    protected void initData() {
        super.initData();
        mRxEmojiFaceSelectedSubscription = RxBus.getDefault().toObserverable(EmojiFaceSelectedEvent.class).subscribe(
                new BaseSubscriber<EmojiFaceSelectedEvent>() {
                    @Override
                    public void onNext(EmojiFaceSelectedEvent emojiFaceSelectedEvent) {
                        // A null event or a null face bean is ignored, so this handler never
                        // strips a face. Clearing goes through the delete event instead.
                        if (emojiFaceSelectedEvent != null && emojiFaceSelectedEvent.getEmojiFaceBean() != null) {
                            List<EmojiAssebleBean> emojiAssebleBeanList = getItems();
                            if (emojiAssebleBeanList == null) {
                                return;
                            }
                            // Every item gets the same face bean. This keeps the rule that the
                            // delete handler and requestData rely on: the first item's face stands
                            // for all items.
                            for (EmojiAssebleBean bean : emojiAssebleBeanList) {
                                bean.setEmojiFaceBean(emojiFaceSelectedEvent.getEmojiFaceBean());
                            }
                            // The items were changed in place, so the adapter is told to redraw.
                            notifyDataSetChanged();
                        }
                    }
                }
        );
        mRxEmojiCreateRandomSubscription = RxBus.getDefault().toObserverable(EmojiCreateRandomEvent.class).subscribe(
                new BaseSubscriber<EmojiCreateRandomEvent>() {
                    @Override
                    public void onNext(EmojiCreateRandomEvent emojiCreateRandomEvent) {
                        List<EmojiAssebleBean> emojiAssebleBeanList = getItems();
                        // With no items, the event is ignored. Otherwise only the outline of the
                        // item at index RandomUtils.getRandom(size) is posted, not its face.
                        if (emojiAssebleBeanList != null && !emojiAssebleBeanList.isEmpty()) {
                            RxBus.getDefault().post(new EmojiOutlineSelectedEvent(emojiAssebleBeanList
                                    .get(RandomUtils.getRandom(emojiAssebleBeanList.size())).getEmojiOutlineBean()));
                        }
                    }
                }
        );
        // 删除的表情正在使用时，清除所有条目上的表情
        mRxEmojiFaceDeleteSubscription = RxBus.getDefault().toObserverable(EmojiFaceDeleteEvent.class).subscribe(
                new BaseSubscriber<EmojiFaceDeleteEvent>() {
                    @Override
                    public void onNext(EmojiFaceDeleteEvent emojiFaceDeleteEvent) {
                        // Without a deleted id there is nothing to compare, so nothing is cleared.
                        if (emojiFaceDeleteEvent == null || emojiFaceDeleteEvent.getEmojiFaceBean() == null || emojiFaceDeleteEvent.getEmojiFaceBean().getId() == null) {
                            return;
                        }
                        List<EmojiAssebleBean> emojiAssebleBeanList = getItems();
                        // Only the first item is checked because all items share one face. For
                        // example, items showing face id 7 are all cleared when face 7 is deleted,
                        // and a delete of id 9 leaves them as they are.
                        if (emojiAssebleBeanList != null && !emojiAssebleBeanList.isEmpty() && emojiAssebleBeanList.get(0).getEmojiFaceBean() != null
                                && emojiAssebleBeanList.get(0).getEmojiFaceBean().getId() != null && emojiAssebleBeanList.get(0).getEmojiFaceBean().getId().equals(emojiFaceDeleteEvent.getEmojiFaceBean().getId())) {
                            for (EmojiAssebleBean bean : emojiAssebleBeanList) {
                                bean.setEmojiFaceBean(null);
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    @Override
    protected void requestData() {
        EmojiObservable.getEmojiOutlines(getRequestParams())
                .map(new BaseFun1<List<EmojiOutlineBean>, List<EmojiAssebleBean>>() {
                    @Override
                    public List<EmojiAssebleBean> call(List<EmojiOutlineBean> emojiOutlineBeen) {
                        super.call(emojiOutlineBeen);
                        // This runs only while isEmpty() is true. In that case a random outline
                        // from the batch is announced through EmojiOutlineLoadFinishEvent.
                        if (isEmpty() && emojiOutlineBeen != null && !emojiOutlineBeen.isEmpty()) {
                            RxBus.getDefault().post(new EmojiOutlineLoadFinishEvent(
                                    emojiOutlineBeen.get(RandomUtils.getRandom(emojiOutlineBeen.size()))));
                        }
                        // The first item's face is read before the new list is handed on, so newly
                        // loaded outlines keep the face already chosen. For example, items
                        // carrying face 7 plus three fetched outlines give three wrappers that
                        // also carry face 7.
                        EmojiFaceBean emojiFaceBean = null;
                        if (!isEmpty()) {
                            emojiFaceBean = getItems().get(0).getEmojiFaceBean();
                        }
                        List<EmojiAssebleBean> emojiAssebleBeanList = new ArrayList<>(emojiOutlineBeen.size());
                        for (EmojiOutlineBean bean : emojiOutlineBeen) {
                            EmojiAssebleBean emojiAssebleBean = new EmojiAssebleBean();
                            emojiAssebleBean.setEmojiOutlineBean(bean);
                            emojiAssebleBean.setId(bean.getId());
                            // If no items are held, or the first item has no face, the new
                            // wrappers are left without a face.
                            if (emojiFaceBean != null) {
                                emojiAssebleBean.setEmojiFaceBean(emojiFaceBean);
                            }
                            emojiAssebleBeanList.add(emojiAssebleBean);
                        }
                        return emojiAssebleBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<EmojiAssebleBean>>() {

                    @Override
                    public void onNext(List<EmojiAssebleBean> emojiAssebleBeanList) {
                        // Because of observeOn, this is delivered on the main thread.
                        onRequestSuccess(emojiAssebleBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling, the base fragment is told the load
                        // failed.
                        onRequestFailed();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each guard tolerates a subscription that was never opened or has already ended. Without
        // unsubscribing, the bus would keep invoking handlers that call getItems and
        // notifyDataSetChanged after the view is gone.
        if (mRxEmojiFaceSelectedSubscription != null && !mRxEmojiFaceSelectedSubscription.isUnsubscribed()) {
            mRxEmojiFaceSelectedSubscription.unsubscribe();
        }
        if (mRxEmojiCreateRandomSubscription != null && !mRxEmojiCreateRandomSubscription.isUnsubscribed()) {
            mRxEmojiCreateRandomSubscription.unsubscribe();
        }
        if (mRxEmojiFaceDeleteSubscription != null && !mRxEmojiFaceDeleteSubscription.isUnsubscribed()) {
            mRxEmojiFaceDeleteSubscription.unsubscribe();
        }
    }

    public static class Factory extends BaseFragment.Factory {

        public Factory(int tabNameResId, int tabBgResId, int tabLineHight) {
            super(tabNameResId, tabBgResId, 0, 0, tabLineHight);
        }

        @Override
        protected BaseFragment createFragment() {
            return EmojiOutlineFragment.newInstance();
        }
    }

}
