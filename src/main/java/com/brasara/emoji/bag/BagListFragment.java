/*
 * Base fragment for bag lists. On each item tap it collapses every row's right-hand controls and
 * broadcasts that delete mode is off. It then saves the tapped bag's cover to the share-file path
 * and opens either the owned-bag or the public-bag detail screen. Subclasses supply their own
 * data; the layout is fixed here.
 */
package com.brasara.emoji.bag;

import android.view.View;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bag.detail.BagDetailActivity;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.emoji.bag.own.OwnBagDetailActivity;
import com.brasara.emoji.event.DeleteShowEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.view.list.ListsFragment;
import com.elbevia.ItemClickInfo;

import java.io.File;
import java.util.List;

public abstract class BagListFragment extends ListsFragment<BagBean> {

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The tap subscription is set up once in initView and runs for each click.
        getOnItemClick().subscribe(new BaseSubscriber<ItemClickInfo>() {
            @Override
            public void onNext(ItemClickInfo itemClickInfo) {
                LogUtil.i(getLogTag(), "onItemclick : " + itemClickInfo);

                List<BagBean> bagBeens = getItems();
                // Clearing showRight on every bag, then refreshing, ensures no row keeps its edit
                // and delete controls after a tap.
                for (BagBean bagBean : bagBeens) {
                    bagBean.setShowRight(false);
                }

                RxBus.getDefault().post(new DeleteShowEvent(false));
                notifyDataSetChanged();

                // The click info's id is used as the list position, narrowed from long to int.
                BagBean intentBagBean = (BagBean) getItem((int) itemClickInfo.getId());
                if (intentBagBean != null) {


                    LogUtil.i(getLogTag(), "save bag cover beforehand , saveCacheFileSytnc");
                    // First tries a synchronous save from Fresco's cache; only if that fails does
                    // it fall back to an async save. The detail screen opens without waiting for
                    // the async save, which only logs its result.
                    boolean saveSuccess = FrescoUtil.saveCacheFileSytnc(getContext(), intentBagBean.getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH);
                    if (!saveSuccess) {
                        LogUtil.i(getLogTag(), "save bag cover beforehand , saveCacheFileAsync");
                        FrescoUtil.saveCacheFileAsync(getContext(), intentBagBean.getStaticCover(), Const.Dir.COVER_SHARE_FILE_PATH, new FrescoUtil.SaveFileListener() {
                            @Override
                            public void onSaveSuccess(File file) {
                                LogUtil.i(getLogTag(), "saveCacheFileAsync success");
                            }

                            @Override
                            public void onSaveFail() {
                                LogUtil.i(getLogTag(), "saveCacheFileAsync fail");
                            }
                        });
                    }
                    // Owned bags go to their own detail screen; all others go to the general one.
                    if (intentBagBean.isOwn()) {
                        OwnBagDetailActivity.launch(getContext(), intentBagBean);
                    } else {
                        BagDetailActivity.launch(getContext(), intentBagBean);
                    }
                }
            }
        });
    }

    protected boolean isBagExists(BagBean bagBean) {
        // A bag counts as present only when the manager reports a count above zero, so 0 gives
        // false.
        return DownloadEmojiManager.isEmojiBagExists(bagBean) > 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.bag_list_fragment;
    }
}
