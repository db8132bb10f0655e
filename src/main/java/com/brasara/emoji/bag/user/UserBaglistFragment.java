/*
 * Shows the bag list of one user and lets that user manage it when they are the logged-in user
 * inside the main screen. The user comes from the arguments and decides the isOwn flag. That flag
 * controls the bottom create bar and the download marker on each bag. It also decides whether
 * collection-cancel and bag-create events change the list. Five bus subscriptions taken in
 * initData keep the list in step with login, collection cancel, back key, bag create and bag
 * modify events, and onDestroyView releases all five. A long press puts every item into its
 * delete-showing state until a back key event clears it.
 */
package com.brasara.emoji.bag.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.brasara.emoji.R;
import com.brasara.emoji.bag.BagListFragment;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.create.CreateBagAvtivity;
import com.brasara.emoji.event.BackKeyDownEvent;
import com.brasara.emoji.event.BagCollectionCancelEvent;
import com.brasara.emoji.event.CreateBagSuccessEvent;
import com.brasara.emoji.event.DeleteShowEvent;
import com.brasara.emoji.event.LoginSuccessEvent;
import com.brasara.emoji.event.ModifyBagSuccessEvent;
import com.brasara.emoji.main.MainActivity;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;
import com.elbevia.ItemClickInfo;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserBaglistFragment extends BagListFragment {
    /**
     * True only for the logged-in user's own list shown in MainActivity; a login event can set it
     * later.
     */
    private boolean isOwn = false;
    private UserBean mUserBean;

    /**
     * Bottom bar holding the create button; it is set by the view binder and cleared on unbind.
     */
    @Bind(R.id.bottom_rl)
    View mBottomRl;
    private Subscription mRxLoginSuccessSubscription;
    private Subscription mRxBagCollectionCancelSubscription;
    private Subscription mRxBackKeyDownSubscription;
    private Subscription mRxCreateBagSubscription;
    private Subscription mRxModifyBagSubscription;

    public static UserBaglistFragment newInstance(UserBean userBean) {
        UserBaglistFragment fragment = new UserBaglistFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key", userBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lets tab setup create the fragment later from the given tab name resource and user.
     */
    public static Factory getFactory(int TabNameResId, UserBean item){
        Factory factory = new Factory(TabNameResId, item);
        return factory;
    }

    public static class Factory extends BaseFragment.Factory {
        private UserBean mUserBean;
        public Factory(int tabNameResid, UserBean userBean) {
            super(tabNameResid);
            mUserBean = userBean;
        }

        @Override
        protected BaseFragment createFragment() {
            return UserBaglistFragment.newInstance(mUserBean);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.user_bag_list_fragment;
    }

    @Override
    protected boolean hasAd() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        mUserBean = (UserBean) getArguments().getSerializable("item_key");
        // Both conditions must hold: the argument user matches the login uid, and the fragment
        // sits in MainActivity. The same user shown from another activity is not treated as own,
        // and a null activity fails the instanceof test.
        if (mUserBean != null
                && !TextUtils.isEmpty(mUserBean.getId())
                && mUserBean.getId().equals(UserLoginManager.getLoginUid())){
            if (getActivity() instanceof MainActivity){
                isOwn = true;
            }
        }

        mRxLoginSuccessSubscription = RxBus.getDefault()
                .toObserverable(LoginSuccessEvent.class)
                .subscribe(new Action1<LoginSuccessEvent>() {
                    @Override
                    public void call(LoginSuccessEvent loginSuccessEvent) {
                        // Only inside MainActivity does a login switch this list to the new user
                        // and make it own; elsewhere the event is ignored.
                        if (getActivity() instanceof MainActivity){
                            mUserBean = loginSuccessEvent.getUserBean();
                            isOwn = true;
                            // The view may already be gone when the event arrives, so the bar is
                            // touched only while it is still bound.
                            if (mBottomRl != null){
                               if (isOwn){
                                   mBottomRl.setVisibility(View.VISIBLE);
                               }else{
                                   mBottomRl.setVisibility(View.GONE);
                               }
                            }
                            restartRequest();
                        }

                    }
                });


        mRxBagCollectionCancelSubscription = RxBus.getDefault()
                .toObserverable(BagCollectionCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BagCollectionCancelEvent>() {
                    @Override
                    public void onNext(BagCollectionCancelEvent bagCollectionCancelEvent) {
                        // Only an own list drops a bag whose collection was cancelled; other
                        // users' lists keep it.
                        if (isOwn){
                            BagBean bagBean = bagCollectionCancelEvent.getBagBean();
                            if (bagBean != null){
                                List<BagBean> bagItems = getItems();
                                int index = -1;
                                // Scans the whole list, so if the same id appears twice, index
                                // ends at the last match and only that item is removed. For
                                // example, ids [a, b, a] with a cancelled give index 2.
                                for (int i = 0 ; i < bagItems.size() ;i++){
                                    if (bagItems.get(i).getId() != null && bagItems.get(i).getId().equals(bagBean.getId())){
                                        index = i;
                                    }
                                }
                                // index stays -1 when nothing matches, so no item is removed.
                                if (index >= 0 && index < bagItems.size()){
                                    removeAt(index);
                                }
                            }
                        }
                    }
                });

        mRxBackKeyDownSubscription = RxBus.getDefault()
                .toObserverable(BackKeyDownEvent.class)
                .subscribe(new BaseSubscriber<BackKeyDownEvent>() {
                    @Override
                    public void onNext(BackKeyDownEvent backKeyDownEvent) {
                        // Clears, on every item, the delete-showing state that a long press set.
                        List<BagBean> bagBeens = getItems();
                        for (BagBean bagBean : bagBeens){
                            bagBean.setShowRight(false);
                        }
                        notifyDataSetChanged();
                    }
                });

        mRxCreateBagSubscription = RxBus.getDefault()
                .toObserverable(CreateBagSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreateBagSuccessEvent>() {
                    @Override
                    public void call(CreateBagSuccessEvent createBagSuccessEvent) {
                        // Only an own list receives the newly created bag.
                        if (isOwn){
                            // When the list was empty, the empty-state view is hidden first so the
                            // new item can be seen.
                            if (isEmpty()){
                                setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
                            }
                            OwnBagBean ownBagBean = createBagSuccessEvent.getBagBean();
                            // The created bag is converted to a BagBean and inserted at position
                            // 0, the top of the list.
                            BagBean bagBean = OwnBagBean.getBagBean(ownBagBean);
                            addItem(0, bagBean);
                        }
                    }
                });

        mRxModifyBagSubscription = RxBus.getDefault().toObserverable(ModifyBagSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ModifyBagSuccessEvent>() {
                    @Override
                    public void onNext(ModifyBagSuccessEvent modifyBagSuccessEvent) {
                        // Events without a bag or a bag id are ignored, since the id is what
                        // matches list items.
                        if (modifyBagSuccessEvent != null && modifyBagSuccessEvent.getBagBean() != null
                                && modifyBagSuccessEvent.getBagBean().getId() != null){
                            BagBean tempBean = modifyBagSuccessEvent.getBagBean();
                            List<BagBean> bagBeanList = getItems();
                            if (bagBeanList != null && !bagBeanList.isEmpty()){
                                // Every item with the same id gets the new name and description,
                                // and its other fields stay as they were. This runs for any list,
                                // own or not.
                                for (BagBean bagBean : bagBeanList){
                                    if (tempBean.getId().equals(bagBean.getId())){
                                        bagBean.setName(tempBean.getName());
                                        bagBean.setDesc(tempBean.getDesc());
                                    }
                                }
                                // Refreshes whenever the list has items, even if no id matched.
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);
        // A long press on any item shows the delete control on all items and posts
        // DeleteShowEvent(true) on the bus; a back key event later hides the controls again.
        getOnItemLongClick().subscribe(new BaseSubscriber<ItemClickInfo>() {
            @Override
            public void onNext(ItemClickInfo itemClickInfo) {
                List<BagBean> bagBeens = getItems();
                for (BagBean bagBean : bagBeens) {
                    bagBean.setShowRight(true);
                }
                RxBus.getDefault().post(new DeleteShowEvent(true));
                notifyDataSetChanged();
            }
        });

        // mBottomRl is used here without a null check, so it must already be bound when initView
        // runs.
        if (isOwn){
            mBottomRl.setVisibility(View.VISIBLE);
        }else{
            mBottomRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestData() {
        // Without a user id the empty state is shown and no request is sent.
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getId())) {
            BagObservable.getUserBagLists(mUserBean.getId(), getRequestParams())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new BaseFun1<List<BagBean>, List<BagBean>>() {
                        @Override
                        public List<BagBean> call(List<BagBean> bagBeen) {
                            if (bagBeen != null) {
                                for (BagBean bagBean : bagBeen) {
                                    bagBean.setDownload(isBagExists(bagBean));
                                    // Each bag shows its download marker only when the list is
                                    // own.
                                    bagBean.setShowDownload(isOwn);
                                }
                            }
                            return bagBeen;
                        }
                    })
                    .subscribe(new BaseSubscriber<List<BagBean>>() {
                        @Override
                        public void onNext(List<BagBean> bagBeen) {
                            onRequestSuccess(bagBeen);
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


    /**
     * Opens the bag creation screen. The CreateBagSuccessEvent handler in initData is the code
     * that adds a created bag to this list.
     */
    @OnClick(R.id.create_emoji_bag_view)
    public void onCreateClick(){
        CreateBagAvtivity.launch(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each bus subscription stays active until it is unsubscribed and would keep calling into
        // this fragment, so all five are released with the view. The checks skip any that is
        // missing or already released.
        if (mRxLoginSuccessSubscription != null && !mRxLoginSuccessSubscription.isUnsubscribed()){
            mRxLoginSuccessSubscription.unsubscribe();
        }
        if (mRxBagCollectionCancelSubscription != null && !mRxBagCollectionCancelSubscription.isUnsubscribed()){
            mRxBagCollectionCancelSubscription.unsubscribe();
        }
        if (mRxBackKeyDownSubscription != null && !mRxBackKeyDownSubscription.isUnsubscribed()){
            mRxBackKeyDownSubscription.unsubscribe();
        }
        if (mRxCreateBagSubscription != null && !mRxCreateBagSubscription.isUnsubscribed()){
            mRxCreateBagSubscription.unsubscribe();
        }
        if (mRxModifyBagSubscription != null && !mRxModifyBagSubscription.isUnsubscribed()){
            mRxModifyBagSubscription.unsubscribe();
        }
    }
}
