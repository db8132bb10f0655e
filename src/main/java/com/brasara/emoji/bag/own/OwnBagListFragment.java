/*
 * Lists the user's own bags for one emoji so the user can pick the bags that should hold it.
 * requestData fetches the bags for the emoji's id, parses the default "favor" bag and the "data"
 * list, puts the default bag first when the list is empty and hands the result to the base list.
 * Rows toggle each bean's selected and changed flags, and getFavorBags, getUnFavorBags and
 * isAllUnFavor read those flags back from the current items. A bus subscription inserts newly
 * created bags while the view exists.
 */
package com.brasara.emoji.bag.own;

import android.os.Bundle;

import com.ixdetro.util.LogUtil;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.event.CreateBagSuccessEvent;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.list.ListsFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class OwnBagListFragment extends ListsFragment<OwnBagBean> {

    private static final String tag = OwnBagListFragment.class.getSimpleName();
    private Subscription mRxCreateBagSubscription;
    private EmojiBean mEmojiBean;
    private OwnBagBean mDefaultOwnBagBean;
    private List<OwnBagBean> mFavorBags;
    private List<OwnBagBean> mUnFavorBags;

    /**
     * Both lists are built together on the first call to either getter and are then cached; later
     * calls return the same lists without rereading the items.
     */
    public List<OwnBagBean> getFavorBags() {
        if (mFavorBags == null) {
            initActionBags();
        }
        return mFavorBags;
    }

    public List<OwnBagBean> getUnFavorBags() {
        if (mUnFavorBags == null) {
            initActionBags();
        }
        return mUnFavorBags;
    }

    /**
     * Returns true when no current item is selected, which includes a null or empty item list.
     */
    public boolean isAllUnFavor() {
        boolean isAllUnFavor = true;
        List<OwnBagBean> ownBagBeens = getItems();
        if (ownBagBeens != null) {
            for (OwnBagBean ownBagBean : ownBagBeens) {
                if (ownBagBean.isSelected()) {
                    isAllUnFavor = false;
                    break;
                }
            }
        }
        return isAllUnFavor;
    }

    // Splits the bags whose selection changed into newly favored and unfavored ones
    private void initActionBags() {
        List<OwnBagBean> ownBagBeens = getItems();
        // The size only sets the lists' starting capacity; a null item list yields two empty
        // lists.
        int size = ownBagBeens == null ? 0 : ownBagBeens.size();
        mFavorBags = new ArrayList<>(size);
        mUnFavorBags = new ArrayList<>(size);
        if (ownBagBeens != null) {
            for (OwnBagBean ownBagBean : ownBagBeens) {
                LogUtil.i(tag, "bean.isChangeed() = " + ownBagBean.isChangeed());
                // Bags whose changed flag is false go into neither list, whatever their selection,
                // so a related bag toggled twice is not reported at all.
                if (ownBagBean.isChangeed()) {
                    if (ownBagBean.isSelected()) {
                        mFavorBags.add(ownBagBean);
                    } else {
                        mUnFavorBags.add(ownBagBean);
                    }
                }
            }
        }
    }

    @Override
    protected boolean showFooterBadStatus() {
        return false;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    public static OwnBagListFragment newInstance(EmojiBean emojiBean) {
        OwnBagListFragment emojiBarListFragment = new OwnBagListFragment();
        Bundle bundle = new Bundle();
        // The emoji is stored under "item_key", the same key initData reads back.
        bundle.putSerializable("item_key", emojiBean);
        emojiBarListFragment.setArguments(bundle);
        return emojiBarListFragment;
    }


    @Override
    protected void requestData() {
        if (mEmojiBean == null) {
            // Without an emoji there is no resource id to request, so the list goes straight to
            // its empty state.
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        } else {
            RequestParams params = getRequestParams();
            // The server is asked for bags relative to this emoji's id.
            params.put("resource_id", mEmojiBean.getId());
            BagObservable.getOwnBagDatas(params)
                    .map(new Func1<RootBean, List<OwnBagBean>>() {
                        @Override
                        public List<OwnBagBean> call(RootBean rootBean) {
                            // The map step parses the response: the "favor" entry becomes the
                            // default bag, kept in a field for onNext, and the "data" entry
                            // becomes the list of bags.
                            mDefaultOwnBagBean = new Gson().fromJson(rootBean.getRes().get("favor"), OwnBagBean.class);
                            Type type = new TypeToken<ArrayList<OwnBagBean>>() {
                            }.getType();
                            List<OwnBagBean> ownBagBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                            return ownBagBeens;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<OwnBagBean>>() {
                        @Override
                        public void onNext(List<OwnBagBean> ownBagBeens) {
                            // A null list is replaced with an empty one so the default bag can
                            // still be added and shown.
                            if (ownBagBeens == null) ownBagBeens = new ArrayList<OwnBagBean>();
                            // Fall back to a local default "favor" bag when the server sends none
                            if (mDefaultOwnBagBean == null) {
                                mDefaultOwnBagBean = new OwnBagBean();
                                mDefaultOwnBagBean.setId("favor");
                                mDefaultOwnBagBean.setName("收藏");
                                mDefaultOwnBagBean.setIsDefault(true);
                            }
                            // The default bag is added only when isEmpty() reports true, and
                            // always at index 0, so it sits ahead of the server's bags.
                            if (isEmpty()) {
                                mDefaultOwnBagBean.setIsDefault(true);
                                ownBagBeens.add(0, mDefaultOwnBagBean);
                            }
                            // When the default bag is the only bag, it is marked related. If that
                            // changes it, it is also marked changed and selected, so getFavorBags
                            // reports it. An already related bag is marked unchanged.
                            if (ownBagBeens.size()==1&&ownBagBeens.contains(mDefaultOwnBagBean)){
                                LogUtil.i(tag, "requestData ownBagBeen size = "
                                        + ownBagBeens.size() + ", relate = " + mDefaultOwnBagBean.isRelate());
                                if (!mDefaultOwnBagBean.isRelate()){
                                    mDefaultOwnBagBean.setRelate(true);
                                    mDefaultOwnBagBean.setChangeed(true);
                                    mDefaultOwnBagBean.setSelected(true);
                                }else {
                                    mDefaultOwnBagBean.setChangeed(false);
                                }
                            }
                            // The prepared list, possibly holding only the default bag, goes to
                            // the base class to be shown.
                            onRequestSuccess(ownBagBeens);
                        }
                    });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // If the argument was not set, mEmojiBean stays null and requestData shows the empty
        // state.
        mEmojiBean = (EmojiBean) getArguments().getSerializable("item_key");
        mRxCreateBagSubscription = RxBus.getDefault().toObserverable(CreateBagSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreateBagSuccessEvent>() {
                    @Override
                    public void call(CreateBagSuccessEvent createBagSuccessEvent) {
                        // A newly created bag goes to position 1, right after the first row, which
                        // holds the default bag when requestData inserted it.
                        addItem(1, createBagSuccessEvent.getBagBean());
                    }
                });
    }

    @Override
    protected int defaultItemCount() {
        // Overrides the base list's default item count with 1.
        return 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here stops bus events from calling addItem after the view is gone.
        if (mRxCreateBagSubscription != null && !mRxCreateBagSubscription.isUnsubscribed()) {
            mRxCreateBagSubscription.unsubscribe();
        }
    }
}
