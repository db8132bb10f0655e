/*
 * Header above the home list: a grid of banners, two category entry cards (chat and PK), a join
 * view and a search entry. HomeFragment feeds it through setBanners and setHeads, each of which
 * stores its list and redraws that section. The heads list is used only when it holds exactly two
 * entries. Index 0 drives the chat card and index 1 the PK card, for both the label and the click
 * target.
 */
package com.brasara.emoji.nav.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.brasara.emoji.R;
import com.brasara.emoji.bag.chat.ChatBagActivity;
import com.brasara.emoji.bag.pk.PkBagActivity;
import com.brasara.emoji.bean.BannerBean;
import com.brasara.emoji.bean.CategoryBean;
import com.brasara.emoji.search.SearchTagActivity;
import com.brasara.emoji.statistics.Statistics;
import com.brasara.emoji.view.BaseLinearLayoutView;
import com.brasara.emoji.view.SpacingGridLayout;

import java.util.List;

public class HomeListHeaderView extends BaseLinearLayoutView {

    @Bind(R.id.banner_gl)
    SpacingGridLayout mBannerGl;
    @Bind(R.id.chat_view)
    View mChatView;
    @Bind(R.id.pk_view)
    View mPkView;
    @Bind(R.id.chat_view_tv)
    TextView mChatTv;
    @Bind(R.id.pk_view_tv)
    TextView mPkTv;
    @Bind(R.id.join_qq_view)
    View mJoinQQGroupView;
    /**
     * Kept so that taps and later redraws use the latest lists passed in by the fragment.
     */
    private List<BannerBean> mBanners;
    private List<CategoryBean> mHeads;

    public static HomeListHeaderView getInstance(LayoutInflater inflater) {
        return (HomeListHeaderView) inflater.inflate(R.layout.home_list_header_view, null);
    }

    public static HomeListHeaderView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public HomeListHeaderView(Context context) {
        super(context);
    }

    public HomeListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBanners(List<BannerBean> bannerBeens) {
        mBanners = bannerBeens;
        updateBannerUi();
    }


    public void setHeads(List<CategoryBean> headBeens) {
        mHeads = headBeens;
        updateHeadUi();
    }

    public List<BannerBean> getBanners() {
        return mBanners;
    }

    private void updateBannerUi() {
        if (mBanners != null && !mBanners.isEmpty() && mBannerGl != null) {
            // Rows are the banner count divided by the grid's column count, rounded up: 5 banners
            // in 2 columns need 3 rows. A null or empty list, or an unbound grid, leaves the grid
            // untouched.
            mBannerGl.setRowCount((int) Math.ceil(mBanners.size() * 1.0 / mBannerGl.getColumnCount()));
            addBanners();
        }
    }

    private void addBanners() {
        // Old banner views are cleared first, so repeated setBanners calls replace the banners
        // rather than append to them.
        mBannerGl.removeAllViews();
        for (BannerBean bannerBean : mBanners) {
            BannerItemView bannerItemView = BannerItemView.getInstance(LayoutInflater.from(getContext()));
            bannerItemView.setItem(bannerBean);
            mBannerGl.addViewWithParams(bannerItemView);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mJoinQQGroupView.setBackgroundResource(R.drawable.shape_banner_bg);
        // the search entry: nothing else opens the tag search
        findViewById(R.id.search_entry_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTagActivity.launch(getContext());
            }
        });
    }

    private void updateHeadUi() {
        // Any size other than two leaves the labels as they are. A null entry skips only its own
        // label.
        if (mHeads != null && !mHeads.isEmpty() && mHeads.size() == 2) {
            if (mChatTv != null && mHeads.get(0) != null) {
                mChatTv.setText(mHeads.get(0).getName());
            }
            if (mPkTv != null && mHeads.get(1) != null) {
                mPkTv.setText(mHeads.get(1).getName());
            }
        }
    }

    @OnClick(R.id.chat_view)
    public void onChatClick() {
        // Taps before two heads arrive do nothing. Otherwise the click is recorded in statistics
        // and the chat screen opens with the first head.
        if (mHeads != null && mHeads.size() == 2) {
            Statistics.clickChat(getContext());
            ChatBagActivity.launch(getContext(), mHeads.get(0));
        }
    }

    @OnClick(R.id.pk_view)
    public void onPkClick() {
        // Follows the same rule as the chat card, using the second head for the PK screen.
        if (mHeads != null && mHeads.size() == 2) {
            Statistics.clickPk(getContext());
            PkBagActivity.launch(getContext(), mHeads.get(1));
        }
    }
}
