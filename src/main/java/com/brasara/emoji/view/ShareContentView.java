/*
 * Shows a row of five share targets, each made of a clickable container, a text label and an icon,
 * all bound from layout ids. Callers subscribe to the click observables to react to a target. They
 * may also hide the labels, resize the icons or swap the icon drawables for another background.
 * The fields are filled only through the generated binder, so every method here depends on binding
 * having happened first.
 */
package com.brasara.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.ixdetro.util.DeviceUtil;
import com.brasara.emoji.R;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class ShareContentView extends BaseLinearLayoutView {

    private static final String tag = "ShareContentView";

    /**
     * Containers whose clicks are exposed as observables.
     */
    @Bind(R.id.share_wx_view)
    View mWXSessionView;
    @Bind(R.id.share_timeline_view)
    View mWXTimelineView;
    @Bind(R.id.share_qq_view)
    View mQQView;
    @Bind(R.id.share_qzone_view)
    View mQQZoneView;
    @Bind(R.id.share_more_view)
    View mMoreView;

    /**
     * Text labels, shown or hidden together by hintTextView.
     */
    @Bind(R.id.share_wx_view_tv)
    View mWXSessionViewTv;
    @Bind(R.id.share_timeline_view_tv)
    View mWXTimelineViewTv;
    @Bind(R.id.share_qq_view_tv)
    View mQQViewTv;
    @Bind(R.id.share_qzone_view_tv)
    View mQQZoneViewTv;
    @Bind(R.id.share_more_view_tv)
    View mMoreViewTv;

    /**
     * Icons typed ImageView so their drawables can be swapped.
     */
    @Bind(R.id.share_wx_view_iv)
    ImageView mWXSessionViewIv;
    @Bind(R.id.share_timeline_view_iv)
    ImageView mWXTimelineViewIv;
    @Bind(R.id.share_qq_view_iv)
    ImageView mQQViewIv;
    @Bind(R.id.share_qzone_view_iv)
    ImageView mQQZoneViewIv;
    /**
     * Declared as a plain View, so the drawable-swapping methods cannot set its image and leave it
     * alone; only setImageViewSize touches it.
     */
    @Bind(R.id.share_more_view_iv)
    View mMoreViewIv;

    /**
     * Inflates the layout with no parent, so the root gets no layout params from a container, and
     * returns that root cast to ShareView.
     */
    public static ShareView getInstance(LayoutInflater inflater) {
        return (ShareView) inflater.inflate(R.layout.share_content_view, null);
    }

    public static ShareView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public ShareContentView(Context context) {
        super(context);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShareContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call returns a new observable over the same view. RxView.clicks installs the view's
     * click listener on subscribe, so a second live subscription on one view replaces the first
     * one's listener.
     */
    public Observable<Void> getOnQQClick() {
        return RxView.clicks(mQQView);
    }

    public Observable<Void> getOnQQZoneClick() {
        return RxView.clicks(mQQZoneView);
    }

    public Observable<Void> getOnWXSessionClick() {
        return RxView.clicks(mWXSessionView);
    }

    public Observable<Void> getOnWXTimelineClick() {
        return RxView.clicks(mWXTimelineView);
    }

    public Observable<Void> getOnMoreClick() {
        return RxView.clicks(mMoreView);
    }

    /**
     * Applies one visibility value, such as View.GONE, to all five labels and skips any label that
     * is not bound.
     */
    public void hintTextView(int visibility) {
        if (mWXSessionViewTv != null) {
            mWXSessionViewTv.setVisibility(visibility);
        }
        if (mWXTimelineViewTv != null) {
            mWXTimelineViewTv.setVisibility(visibility);
        }
        if (mQQViewTv != null) {
            mQQViewTv.setVisibility(visibility);
        }
        if (mQQZoneViewTv != null) {
            mQQZoneViewTv.setVisibility(visibility);
        }
        if (mMoreViewTv != null) {
            mMoreViewTv.setVisibility(visibility);
        }
    }

    /**
     * One LayoutParams object is shared by all five icons and replaces each icon's previous
     * params, dropping any margins or weight they had. For example, if dip2px gives 120 for 40 dp,
     * every icon becomes 120 by 120 pixels.
     */
    public void setImageViewSize(int dp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dip2px(getContext(), dp), DeviceUtil.dip2px(getContext(), dp));
        if (mWXSessionViewIv != null) {
            mWXSessionViewIv.setLayoutParams(layoutParams);
        }
        if (mWXTimelineViewIv != null) {
            mWXTimelineViewIv.setLayoutParams(layoutParams);
        }
        if (mQQViewIv != null) {
            mQQViewIv.setLayoutParams(layoutParams);
        }
        if (mQQZoneViewIv != null) {
            mQQZoneViewIv.setLayoutParams(layoutParams);
        }
        if (mMoreViewIv != null) {
            mMoreViewIv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Swaps the four platform icons to the yellow-background set; the more icon keeps its drawable
     * because it is not an ImageView.
     */
    public void setImageBgInYellowBg() {
        if (mWXSessionViewIv != null) {
            mWXSessionViewIv.setImageResource(R.drawable.share_wx_yellow_icon);
        }
        if (mWXTimelineViewIv != null) {
            mWXTimelineViewIv.setImageResource(R.drawable.share_timeline_yellow_icon);
        }
        if (mQQViewIv != null) {
            mQQViewIv.setImageResource(R.drawable.share_qq_yellow_icon);
        }
        if (mQQZoneViewIv != null) {
            mQQZoneViewIv.setImageResource(R.drawable.share_qzone_yellowbg_icon);
        }
    }

    /**
     * Same as setImageBgInYellowBg, using the bag emoji drawable set.
     */
    public void setImageBgBagEmoji() {
        if (mWXSessionViewIv != null) {
            mWXSessionViewIv.setImageResource(R.drawable.bag_emoji_share_wx_icon);
        }
        if (mWXTimelineViewIv != null) {
            mWXTimelineViewIv.setImageResource(R.drawable.bag_emoji_share_timeline_icon);
        }
        if (mQQViewIv != null) {
            mQQViewIv.setImageResource(R.drawable.bag_emoji_share_qq_icon);
        }
        if (mQQZoneViewIv != null) {
            mQQZoneViewIv.setImageResource(R.drawable.bag_emoji_share_qqzone_icon);
        }
    }
}
