/*
 * Shows the emojis of a bag the user owns as rows of four, with an upload entry that opens the
 * local emoji picker for that bag. Subscriptions made in initData keep the list in step with two
 * bus events on the main thread: a finished upload puts the new emoji at the front, and a
 * cancelled collection takes the emoji out and moves the preview to a neighbour. Both paths
 * rebuild the rows by cutting the flat emoji list into groups of four and handing them to reset,
 * and onDestroyView drops both subscriptions.
 */
package com.brasara.emoji.emoji.bag.own;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiRowBean;
import com.brasara.emoji.bean.OwnBagBean;
import com.brasara.emoji.emoji.bag.BagEmojiFragment;
import com.brasara.emoji.emoji.local.LocalEmojiActivity;
import com.brasara.emoji.event.EmojiCancelCollectionEvent;
import com.brasara.emoji.event.UploadEmojiSuccessEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OwnBagEmojiFragment extends BagEmojiFragment {
    private static final String tag = "OwnBagEmojiFragment";
    /**
     * Both subscriptions are set in initData and kept so onDestroyView can stop bus delivery once
     * the view is gone.
     */
    private Subscription mRxEmojiCancelCollectionSubscription;
    private Subscription mRxUploadEmojiSuccessSubscription;

    /**
     * Stores the bag under "item_key" in the arguments, the same key the owning activity uses for
     * its extras.
     */
    public static OwnBagEmojiFragment newInstance(BagBean item) {
        OwnBagEmojiFragment fragment = new OwnBagEmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_key",item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The factory creates this fragment through newInstance, with the tab label resource and the
     * bag it was given.
     */
    public static Factory getFactory(int tabNameResId,BagBean item) {
        Factory factory = new Factory(tabNameResId,item);
        return factory;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.own_bag_emoji_list_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @OnClick(R.id.upload_emoji_view)
    public void onUploadEmojiClick() {
        // Without a bag there is no target to upload into, so the click does nothing.
        if (mItem != null){
            LocalEmojiActivity.launch(getContext(), mItem);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription is unsubscribed only if it exists and is still live, so a view torn
        // down before initData ran, with null fields, does not throw.
        if(mRxUploadEmojiSuccessSubscription != null && !mRxUploadEmojiSuccessSubscription.isUnsubscribed()){
            mRxUploadEmojiSuccessSubscription.unsubscribe();
        }
        if(mRxEmojiCancelCollectionSubscription != null && !mRxEmojiCancelCollectionSubscription.isUnsubscribed()){
            mRxEmojiCancelCollectionSubscription.unsubscribe();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Events are moved to the main thread because the handler shows a toast and rebuilds list
        // rows.
        mRxUploadEmojiSuccessSubscription = RxBus.getDefault().toObserverable(UploadEmojiSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UploadEmojiSuccessEvent>() {
                    @Override
                    public void onNext(UploadEmojiSuccessEvent uploadEmojiSuccessEvent) {
                        // Only uploads into this bag count, and here the bag id must match
                        // exactly, while removal below ignores case.
                        if(uploadEmojiSuccessEvent != null && mItem != null && mItem.getId() != null && uploadEmojiSuccessEvent.getBagId().equals(mItem.getId())){
                            EmojiBean emojiBeen = uploadEmojiSuccessEvent.getEmojiBeen();
                            if(emojiBeen != null){
                                emojiBeen.setStatus(0);
                                ToastUtil.showToast(getContext(), R.string.upload_emoji_success);
                                // Both selection flags are cleared so the new emoji appears
                                // unselected.
                                emojiBeen.setLocalSelected(false);
                                emojiBeen.setSelected(false);
                                // An empty list gets one new row holding just this emoji, passed
                                // to onRequestSuccess instead of reset.
                                if(isEmpty()){
                                    //create
                                    List<EmojiBean> emojiBeanList = new ArrayList<EmojiBean>(1);
                                    emojiBeanList.add(emojiBeen);
                                    List<EmojiRowBean> emojiRowBeanList = new ArrayList<EmojiRowBean>(1);
                                    EmojiRowBean emojiRowBean = new EmojiRowBean();
                                    emojiRowBean.setEmojiBeens(emojiBeanList);
                                    emojiRowBeanList.add(emojiRowBean);
                                    onRequestSuccess(emojiRowBeanList);
                                }else{
                                    List<EmojiBean> emojiBeanList = getEmojiItems();
                                    // Inserting at index 0 shifts every other emoji, so all rows
                                    // are rebuilt rather than only the first.
                                    emojiBeanList.add(0,emojiBeen);
                                    //表情单后添加表情
                                    ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
                                    // Worked example: with 9 emojis the loop makes rows [0,4),
                                    // [4,8) and [8,9), the ternary clamping the last end to the
                                    // size; each row is a subList view over emojiBeanList, not a
                                    // copy.
                                    for(int i = 0 ; i < emojiBeanList.size() ; i = i+4){
                                        EmojiRowBean emojiRowBean = new EmojiRowBean();
                                        emojiRowBean.setEmojiBeens(emojiBeanList.subList(i, i+4 > emojiBeanList.size() ? emojiBeanList.size():i+4));
                                        emojiRowBeens.add(emojiRowBean);
                                    }
                                    reset(emojiRowBeens);
                                }
                            }
                        }
                    }
                });
        mRxEmojiCancelCollectionSubscription = RxBus.getDefault().toObserverable(EmojiCancelCollectionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EmojiCancelCollectionEvent>() {
                    @Override
                    public void onNext(EmojiCancelCollectionEvent emojiCancelAllCollectionEvent) {
                        removeEmojiFromList(emojiCancelAllCollectionEvent);
                    }
                });
    }

    /**
     * 在列表中移除表情
     * @param emojiCancelAllCollectionEvent
     */
    private void removeEmojiFromList(EmojiCancelCollectionEvent emojiCancelAllCollectionEvent) {
        // The event lists the bags the emoji was removed from; nothing changes unless this
        // fragment's bag is among them, matched by id ignoring case.
        List<OwnBagBean> bagBeens = emojiCancelAllCollectionEvent.getBagBeens();
        EmojiBean emojiBean = emojiCancelAllCollectionEvent.getEmojiBean();
        if(bagBeens == null || emojiBean == null){
            return;
        }
        boolean isSameBag = false;
        for(OwnBagBean tempBag : bagBeens){
            //判断当前表情单是否被选中
            if(tempBag != null && tempBag.getId() != null && mItem != null && tempBag.getId().equalsIgnoreCase(mItem.getId())){
                isSameBag = true;
                break;
            }
        }
        if(!isSameBag){
            return;
        }
        //从列表中移除该表情
        List<EmojiBean> emojiBeens = getEmojiItems();
        if(emojiBeens != null){
            // -1 marks no match, and only the first emoji with an equal id is removed.
            int removeIndex = -1;
            for(int i = 0; i < emojiBeens.size() ; i++){
                if(emojiBeens.get(i) != null && emojiBeens.get(i).getId() != null
                        && emojiBeens.get(i).getId().equalsIgnoreCase(emojiBean.getId())){
                    removeIndex = i;
                    break;
                }
            }
            // An emoji absent from this list leaves the rows and the preview untouched.
            if(removeIndex == -1){
                return;
            }
            emojiBeens.remove(removeIndex);
            // rebuild the rows of four emojis
            ArrayList<EmojiRowBean> emojiRowBeens = new ArrayList<EmojiRowBean>();
            for(int i = 0 ; i < emojiBeens.size() ; i = i+4){
                EmojiRowBean emojiRowBean = new EmojiRowBean();
                emojiRowBean.setEmojiBeens(emojiBeens.subList(i, i+4 > emojiBeens.size() ? emojiBeens.size():i+4));
                emojiRowBeens.add(emojiRowBean);
            }
            reset(emojiRowBeens);
            // The preview moves to the emoji that slid into the removed slot, or else to the one
            // before it: removing index 5 from 6 items leaves 5, so index 4 is shown. When nothing
            // is left, such as removing index 0 from a single item, setPreviewCollection is called
            // with false for the removed emoji.
            if(getEmojiItems() != null){
                if(removeIndex < getEmojiItems().size()) {
                    setPreviewItem(getEmojiItems().get(removeIndex));
                }else if(removeIndex > 0 && removeIndex - 1 < getEmojiItems().size()){
                    setPreviewItem(getEmojiItems().get(removeIndex - 1));
                }else{
                    setPreviewCollection(false,emojiBean);
                }
            }else{
                setPreviewCollection(false,emojiBean);
            }
        }
    }

    /**
     * Only createFragment is overridden, so the base factory's pages produce this subclass with
     * the same bag.
     */
    protected static class Factory extends BagEmojiFragment.Factory{

        public Factory(int tabNameResid, BagBean bagBean) {
            super(tabNameResid, bagBean);
        }

        @Override
        protected OwnBagEmojiFragment createFragment() {
            return newInstance(mBagBean);
        }
    }
}
