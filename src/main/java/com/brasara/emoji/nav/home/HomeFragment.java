/*
 * Loads home data from the server, fills the list header with category heads and banners, and
 * turns the bag list into rows of four for the list. requestData parses the response's head,
 * banner and data entries. It updates mHeaderView on the main thread, groups the bags on a
 * computation thread, then reports the rows to the parent list fragment. getHeaderView must
 * therefore have created mHeaderView before any response is handled. onViewCreated separately sets
 * up the red packet button, whose visibility follows the preload status.
 */
package com.brasara.emoji.nav.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.quarivik.ad.redpacket.AnimType;
import com.quarivik.ad.redpacket.RedPacketDialog;
import com.quarivik.ad.redpacket.RedPacketTool;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.BagRowBean;
import com.brasara.emoji.bean.BannerBean;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.view.list.ListsFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends ListsFragment<BagRowBean> {

    /**
     * Created in getHeaderView and updated by the first two mapping steps of requestData.
     */
    private HomeListHeaderView mHeaderView;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    private ImageView btnRedbag;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnRedbag = (ImageView) view.findViewById(R.id.btn_redbag);
        final Context context = view.getContext();
        btnRedbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketTool.launchRedPacketDetail(v.getContext());
            }
        });


        // The red packet tool starts disabled by default. During preload it reports a status, and
        // once the dialog resources are ready the dialog is shown at once. A failed load leaves
        // the button with whatever visibility the layout gave it.
        RedPacketTool.newBuilder().withAnimType(AnimType.TOP_RIGHT)
                .withDefaultEnable(false)
                .build()
                .preload(context, new RedPacketTool.OnPreloadListener() {
                    @Override
                    public void onLoadFailed(@NonNull String mUrl) {

                    }

                    @Override
                    public void onStatus(boolean isEnable, boolean isShowEveryday, boolean isTodayShow, @NonNull String mUrl, @NonNull String[] links) {
                        // The button appears only when the status reports the feature enabled;
                        // otherwise it is removed from layout.
                        btnRedbag.setVisibility(isEnable ? View.VISIBLE : View.GONE);

                    }

                    @Override
                    public void onResourceReady(@NonNull RedPacketDialog redPacketDialog) {
                        redPacketDialog.show();
                    }
                });

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected View getHeaderView() {
        mHeaderView = HomeListHeaderView.getInstance(getContext());
        return mHeaderView;
    }

    @Override
    protected void requestData() {
        // The header steps run on the main thread because they change views. Grouping into rows
        // touches no views, so it moves to a computation thread before switching back to deliver
        // the result.
        BagObservable.getHomeDatas(getRequestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new BaseFun1<RootBean, RootBean>() {
                    @Override
                    public RootBean call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listTypeHead = new TypeToken<ArrayList<CategoryBean>>() {
                        }.getType();
                        // A null parse result leaves the header's heads unchanged.
                        List<CategoryBean> heads = new Gson().fromJson(rootBean.getRes().get("head"), listTypeHead);
                        if (heads != null) {
                            mHeaderView.setHeads(heads);
                        }
                        return rootBean;
                    }
                })
                .map(new BaseFun1<RootBean, List<BagBean>>() {
                    @Override
                    public List<BagBean> call(RootBean rootBean) {
                        super.call(rootBean);
                        Type listTypeBanner = new TypeToken<ArrayList<BannerBean>>() {
                        }.getType();
                        List<BannerBean> bannerBeens = new Gson().fromJson(rootBean.getRes().get("banner"), listTypeBanner);
                        if (bannerBeens != null) {
                            mHeaderView.setBanners(bannerBeens);
                        }

                        Type listType = new TypeToken<ArrayList<BagBean>>() {
                        }.getType();
                        // The bag list goes straight on to the grouping step. If it were null,
                        // size() there would throw and RxJava would route the error to onError
                        // below.
                        List<BagBean> homeBagBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);

                        return homeBagBeens;
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<List<BagBean>, List<BagRowBean>>() {
                    @Override
                    public List<BagRowBean> call(List<BagBean> bagBeen) {
                        super.call(bagBeen);
                        // group the bags into rows of four
                        ArrayList<BagRowBean> homeBagRowBeens = new ArrayList<>();
                        // Each pass takes up to four bags with subList, which views the parsed
                        // list rather than copying it. For 10 bags the rows hold indices 0-3, 4-7
                        // and 8-9, so only the last row may be short.
                        for (int i = 0; i < bagBeen.size(); i += 4) {
                            BagRowBean homeBagRowBean = new BagRowBean();
                            homeBagRowBean.setBagBeens(bagBeen.subList(i, (i + 4) > bagBeen.size() ? bagBeen.size() : (i + 4)));
                            homeBagRowBeens.add(homeBagRowBean);
                        }
                        return homeBagRowBeens;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<BagRowBean>>() {
                    @Override
                    public void onNext(List<BagRowBean> homeBagRowBeens) {
                        onRequestSuccess(homeBagRowBeens);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber's onError runs first, then the list fragment is told
                        // the request failed.
                        onRequestFailed();
                    }
                });
    }

    @Override
    protected int getItemContentSize() {
        // Counts bags, not rows, and only in rows of type CONTENT; rows of 4, 4 and 2 give 10. A
        // null or empty list gives 0.
        List<BagRowBean> homeBagRowBeen = getItems();
        int count = 0;
        if (homeBagRowBeen != null && !homeBagRowBeen.isEmpty()) {
            for (BagRowBean bagRowBean : homeBagRowBeen) {
                if (bagRowBean.getContentType() == ItemBean.ContentType.CONTENT) {
                    count = count + bagRowBean.getBagBeens().size();
                }
            }
        }
        return count;
    }

    @Override
    protected boolean judgeHasMore(List<BagRowBean> items) {
        // More data is assumed only when this page filled exactly LIMIT / 4 content rows, matching
        // the four-bags-per-row grouping. With a LIMIT of 20 that means 5 rows. A page of 18 bags
        // (rows 4, 4, 4, 4, 2) still counts as full, while 16 bags (4 rows) does not.
        int contentCount = 0;
        for (BagRowBean bean : items) {
            if (bean.getContentType() == ItemBean.ContentType.CONTENT) {
                contentCount++;
            }
        }
        return contentCount == HttpConfig.LIMIT / 4;
    }


}
