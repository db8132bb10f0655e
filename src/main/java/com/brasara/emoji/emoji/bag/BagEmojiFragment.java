/*
 * Shows one emoji bag's emojis in rows of four, with an author header and a share footer.
 * requestData fetches one page at a time and replaces mItem with the bag parsed from the response.
 * It marks each emoji as downloaded or not and calls loadMore after every non-empty page; an empty
 * page sets isLoadAllFinish. A DownloadEmojiBagEvent for this bag sets shouldDownload. The
 * download starts at once if every page has already loaded, and otherwise starts when the final
 * empty page arrives, so the two flags are shared between the bus subscriber and the request
 * subscriber.
 */
package com.brasara.emoji.emoji.bag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.dataRepertory.EmojiDataRepertory;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.emoji.EmojiListFragment;
import com.brasara.emoji.emoji.detail.EmojiDetailActivity;
import com.brasara.emoji.event.BagInfoChangeEvent;
import com.brasara.emoji.event.DownloadEmojiBagEvent;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.LoadingStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class BagEmojiFragment extends EmojiListFragment{

    /**
     * Starts as the bag passed in the arguments and is replaced by the bag parsed from each
     * response; its id drives requests, downloads and the detail screen.
     */
    protected BagBean mItem;
    /**
     * Bus subscription made in initData and released in onDestroyView.
     */
    private Subscription mRxDownLoadEmojiBagSubscription;
    /**
     * True once a download event for this bag arrives. Cleared when the request path starts the
     * download, or when the event path's download succeeds.
     */
    private boolean shouldDownload;
    /**
     * Set only when a request returns an empty row list, meaning no page remains to load.
     */
    private boolean isLoadAllFinish;
    private BagEmojiShareView mShareView;
    private BagUserView mBagUserView;

    public static Factory getFactory(int tabNameResId,BagBean bagBean){
        return new Factory(tabNameResId,bagBean);
    }

    /**
     * The bag is stored under "item_key", which initData reads back.
     */
    public static BagEmojiFragment newInstance(BagBean bagBean) {
        BagEmojiFragment fragment = new BagEmojiFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_key",bagBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.bag_emoji_list_fragment;
    }

    @Override
    protected View getFooterView() {
        // The footer gets mItem as it is at creation; later replacements of mItem in requestData
        // are not passed on to it.
        mShareView = BagEmojiShareView.getInstance(getContext());
        mShareView.setItem(mItem);
        return mShareView;
    }

    @Override
    protected View getHeaderView() {
        // The header starts without an item; requestData gives it the first bag parsed from a
        // response.
        mBagUserView = BagUserView.getInstance(getContext());
        return mBagUserView;
    }

    @Override
    protected void initData() {
        super.initData();
        mItem = (BagBean) getArguments().getSerializable("item_key");
        // Any DownloadEmojiBagEvent posted on the default bus reaches this fragment while the
        // subscription is alive.
        mRxDownLoadEmojiBagSubscription = RxBus.getDefault()
                .toObserverable(DownloadEmojiBagEvent.class).
                        subscribe(new BaseSubscriber<DownloadEmojiBagEvent>() {
                            @Override
                            public void onNext(DownloadEmojiBagEvent downloadEmojiBagEvent) {
                                BagBean bagBean = downloadEmojiBagEvent.getBagBean();
                                // An event with no bag, no id, or an id different from this
                                // fragment's bag shows the failure toast and does not download.
                                if (bagBean == null || bagBean.getId() == null
                                        || mItem == null
                                        || !bagBean.getId().equals(mItem.getId())) {
                                    ToastUtil.showToast(getContext(),R.string.download_emoji_bag_fail);
                                }else{
                                    // The flag is set before the load check, so if pages are still
                                    // loading, requestData's final empty page starts the download
                                    // instead.
                                    shouldDownload = true;
                                    if(isLoadAllFinish){
                                        DownloadEmojiManager.downloadBagEmojis(getContext(), mItem, getEmojiItems(),
                                                new DownloadEmojiManager.OnDownloadBagCompleteListener() {
                                                    @Override
                                                    public void onDownloadBagSuccess() {
                                                        DownloadBagDialogActivity.launch(getContext(),mItem);
                                                        // On success the flag is cleared and every loaded
                                                        // emoji is marked as downloaded before the current
                                                        // state is refreshed.
                                                        shouldDownload = false;
                                                        List<EmojiBean> emojiBeenList = getEmojiItems();
                                                        if (emojiBeenList!=null&&!emojiBeenList.isEmpty()){
                                                            for (EmojiBean emojiBean:emojiBeenList){
                                                                emojiBean.setDownload(true);
                                                            }
                                                        }
                                                        setCurrentIsDownload();
                                                    }
                                                    @Override
                                                    public void onDownloadBagFail() {
                                                        // On failure shouldDownload stays true, so a later
                                                        // final empty page in requestData would try the
                                                        // download again.
                                                        ToastUtil.showToast(getContext(), "下载失败");
                                                    }
                                                });
                                    }
                                }
                            }
                });

    }

    @Override
    protected void requestData() {
        // Requests need a non-empty bag id; without one the list shows the EMPTY status.
        if(mItem!=null&&!TextUtils.isEmpty(mItem.getId())){
            EmojiObservable.getBagEmojiDatas(mItem.getId(), getRequestParams())
                    .observeOn(AndroidSchedulers.mainThread())
                    //需要处理返回的整个rootBean
                    .map(new BaseFun1<RootBean, List<EmojiBean>>() {
                        @Override
                        public List<EmojiBean> call(RootBean rootBean) {
                            super.call(rootBean);
                            // The "bag" entry of the response carries the latest bag details; when
                            // it parses, it replaces mItem and is broadcast as a
                            // BagInfoChangeEvent.
                            BagBean bagBean = new Gson().fromJson(rootBean.getRes().get("bag"), BagBean.class);
                            if(bagBean!=null){
                                mItem = bagBean;
                                //表情包的最新数据 ，通知出去
                                RxBus.getDefault().post(new BagInfoChangeEvent(bagBean));
                                // The header takes only the first bag it receives; later pages do
                                // not overwrite it.
                                if(mBagUserView!=null&&mBagUserView.getmItem()==null){
                                    mBagUserView.setItem(bagBean);
                                }
                            }
                            // A TypeToken keeps the generic element type, so Gson builds EmojiBean
                            // objects instead of untyped maps.
                            Type type= new TypeToken<ArrayList<EmojiBean>>(){}.getType();
                            List<EmojiBean> emojiBeens = new Gson().fromJson(rootBean.getRes().get("data"), type);
                            return emojiBeens;
                        }
                    })
                    .map(new BaseFun1<List<EmojiBean>, List<EmojiBean>>() {
                        @Override
                        public List<EmojiBean> call(List<EmojiBean> emojiBeen) {
                            if (emojiBeen!=null){
                                for(EmojiBean emojiBean:emojiBeen){
                                    // The downloaded flag comes from isEmojiExists for this bag,
                                    // and the show-download flag is copied from the current bag.
                                    emojiBean.setDownload(isEmojiExists(emojiBean));
                                    emojiBean.setShowDownload(mItem.isShowDownload());
                                }
                                // The first emoji becomes the preview only while the list is still
                                // empty, which is on the first non-empty page.
                                if(!emojiBeen.isEmpty()&&isEmpty()){
                                    setPreviewItem(emojiBeen.get(0));
                                }
                            }
                            return emojiBeen;
                        }
                    })
                    //需要处理返回的emoji数据集合
                    .map(new Func1<List<EmojiBean>, List<EmojiRowBean>>() {
                             @Override
                             public List<EmojiRowBean> call(List<EmojiBean> emojiBeen) {
                                 ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
                            //将数据分成4个一组，List模式是 sublist
                            for(int i=0;i<emojiBeen.size();i+=4){
                                EmojiRowBean emojiRowBean = new EmojiRowBean();
                                emojiRowBean.setEmojiBeens(emojiBeen.subList(i,
                                        i+4>emojiBeen.size()?emojiBeen.size():i+4));
                                emojiRowBeens.add(emojiRowBean);
                            }
                            return emojiRowBeens;
                        }
                    })
                .subscribe(new BaseSubscriber<List<EmojiRowBean>>() {
                    @Override
                    public void onNext(List<EmojiRowBean> emojiRowBeen) {
                        onRequestSuccess(emojiRowBeen);
                        // The full emoji list so far is stored in the shared repository after each
                        // page; onDestroyView clears it.
                        EmojiDataRepertory.setBagData((ArrayList<EmojiBean>) getEmojiItems());
                        // Each non-empty page triggers the next one, so the whole bag is loaded
                        // page by page until an empty page arrives.
                        if(emojiRowBeen!=null&&!emojiRowBeen.isEmpty()){
                            //如果还有数据，则继续去加载
                            loadMore();
                        }else{
                            isLoadAllFinish = true;
                            //此时，如果之前有点击下载的话，就触发下载
                            if(shouldDownload){
                                // Here the download runs with no listener, so no dialog opens and
                                // the emojis are not marked as downloaded by this path.
                                DownloadEmojiManager.downloadBagEmojis(getContext(), mItem, getEmojiItems(),
                                        null);
                                shouldDownload = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onRequestFailed();
                    }
                });
        }else{
            setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
        }
    }

    @Override
    protected void doItemDoubleClick(int position) {
        super.doItemDoubleClick(position);
        // The detail screen is opened by bag id and the tapped position.
        EmojiDetailActivity.launch(getContext(), Const.EmojisType.BAGEMOJIS,mItem.getId(),position);
    }

    @Override
    protected boolean isEmojiExists(EmojiBean emojiBean) {
        // Whether an emoji exists is checked against the current bag, not globally.
        return DownloadEmojiManager.isEmojiExists(mItem, emojiBean);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清空包表情
        if (EmojiDataRepertory.getBagData()!= null) {
            EmojiDataRepertory.getBagData().clear();
            EmojiDataRepertory.setBagData(null);
        }
        // Unsubscribing stops download events from reaching this fragment after its view is gone.
        if(mRxDownLoadEmojiBagSubscription!=null&&!mRxDownLoadEmojiBagSubscription.isUnsubscribed()){
            mRxDownLoadEmojiBagSubscription.unsubscribe();
        }
    }

    /**
     * Builds the fragment for a tab from its title resource and bag, using newInstance.
     */
    public static class Factory extends BaseFragment.Factory{
        protected BagBean mBagBean;
        public Factory(int tabNameResid,BagBean bagBean) {
            super(tabNameResid);
            mBagBean = bagBean;
        }
        @Override
        protected BaseFragment createFragment() {
            return BagEmojiFragment.newInstance(mBagBean);
        }
    }
}
