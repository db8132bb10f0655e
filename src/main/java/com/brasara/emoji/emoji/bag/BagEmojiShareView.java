/*
 * Footer view that shares the current bag. initView sets up the share panel (text hidden, bag
 * background, image size) and subscribes one handler to each of five click streams: QQ, QQ Zone,
 * WX session, WX timeline and "more". The handlers read mItem when the click happens, and updateUi
 * does nothing, so setting an item changes what is shared but not what is shown.
 */
package com.brasara.emoji.emoji.bag;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.share.OtherShareUtil;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.view.ItemLinearLayoutView;
import com.brasara.emoji.view.ShareContentView;

import java.io.File;

import rx.functions.Action1;

public class BagEmojiShareView extends ItemLinearLayoutView<BagBean> {


    /**
     * The layout is inflated without a parent, and its root must be a BagEmojiShareView or the
     * cast fails.
     */
    public static BagEmojiShareView getInstance(LayoutInflater inflater){
        return (BagEmojiShareView) inflater.inflate(R.layout.bag_emoji_share_view,null);
    }
    public static BagEmojiShareView getInstance(Context context){
        return getInstance(LayoutInflater.from(context));
    }

    @Bind(R.id.share_content_view)
    ShareContentView mShareContentView;

    public BagEmojiShareView(Context context) {
        super(context);
    }

    public BagEmojiShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BagEmojiShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BagEmojiShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Nothing on screen depends on the item; only the click handlers use it.
     */
    @Override
    protected void updateUi() {

    }

    @Override
    protected void initView() {
        super.initView();
        //隐藏文字说明
        mShareContentView.hintTextView(View.GONE);
        mShareContentView.setImageBgBagEmoji();
        mShareContentView.setImageViewSize(55);

        // The QQ and QQ Zone handlers cast the context to Activity, so this view must be inflated
        // from an Activity context.
        mShareContentView.getOnQQClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtil.showToast(getContext(), "正在分享...");
                QQShareUtil.shareBagQQ((Activity) getContext(), mItem);
            }
        });

        mShareContentView.getOnQQZoneClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtil.showToast(getContext(), "正在分享...");
                QQShareUtil.shareBagQzone((Activity) getContext(), mItem);
            }
        });

        mShareContentView.getOnWXSessionClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A missing bag shows the share-failure toast instead of sharing.
                if (mItem == null) {
                    ToastUtil.showToast(getContext(), R.string.share_fail);
                } else {
                    ToastUtil.showToast(getContext(), "正在分享...");
                    File file = new File(Const.Dir.COVER_SHARE_FILE_PATH);
                    // When the cover image exists as a regular file, its path is shared along with
                    // the bag; otherwise the bag is shared without it.
                    if (file != null && file.exists() && file.isFile()) {
                        WXShareUtil.shareBagSession(getContext(), mItem,
                                Const.Dir.COVER_SHARE_FILE_PATH);
                    } else {
                        WXShareUtil.shareBagSession(getContext(), mItem);
                    }
                }
            }
        });


        mShareContentView.getOnWXTimelineClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                if (mItem == null) {
                    ToastUtil.showToast(getContext(), R.string.share_fail);
                } else {
                    ToastUtil.showToast(getContext(), "正在分享...");
                    File file = new File(Const.Dir.COVER_SHARE_FILE_PATH);
                    // Same cover rule as the session share: the file path is used only if it names
                    // an existing regular file.
                    if (file != null && file.exists() && file.isFile()) {
                        WXShareUtil.shareBagTimeline(getContext(), mItem,
                                Const.Dir.COVER_SHARE_FILE_PATH);
                    } else {
                        WXShareUtil.shareBagTimeline(getContext(), mItem);
                    }
                }

            }
        });

        mShareContentView.getOnMoreClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mItem == null) {
                    ToastUtil.showToast(getContext(), R.string.share_fail);
                } else {
                    //这里没有url，默认分享一个图片  拿地址 获取
                    File file = new File(Const.Dir.COVER_SHARE_FILE_PATH);
                    // With no cover file the click does nothing and shows no toast; otherwise the
                    // bag name and description are shared with the cover image.
                    if (file != null && file.exists() && file.isFile()) {
                        OtherShareUtil.shareMsg(getContext(), "分享", mItem.getName(),
                                mItem.getDesc(), Const.Dir.COVER_SHARE_FILE_PATH);
                    }
                }
            }
        });
    }
}
