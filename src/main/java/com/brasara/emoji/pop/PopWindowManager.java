/*
 * Manages a single popup window for the app through a lazily created singleton: a share panel
 * anchored at the bottom of the screen and a "more" menu dropped down from a detail view. Only the
 * static methods are public entry points. Each show call first dismisses the current popup, builds
 * its content, dims the host activity's window to 0.3 alpha, and restores full alpha from the
 * dismiss listener. The anchor view's context is cast to Activity, so both shows need an activity
 * context.
 */
package com.brasara.emoji.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.share.OtherShareUtil;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.brasara.emoji.view.ShareView;
import com.brasara.emoji.view.top.DetailTopPopMoreView;

import java.io.File;

import rx.functions.Action1;

public class PopWindowManager {
    private static final String tag = "PopWindowManager";

    /**
     * Returns true only when a popup was showing and dismiss completed without throwing.
     */
    public static boolean dismiss() {
        return getInstance().dissPopWindow();
    }

    public static void showSharePop(View view, BagBean bagBean) {
        getInstance().showSharePopWindow(view, bagBean);
    }

    public static void showDetailMorePop(View view, BagBean bagBean) {
        getInstance().showDetailMorePopWindow(view, bagBean);
    }

    /**
     * The one popup tracked at a time. Each show call replaces it, so dismiss only ever closes the
     * latest one.
     */
    private PopupWindow mPopupWindow;

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class PopWindowManagerHolder {
        public final static PopWindowManager sInstance = new PopWindowManager();
    }

    private static PopWindowManager getInstance() {
        return PopWindowManagerHolder.sInstance;
    }

    /**
     * Any exception thrown by dismiss is printed and reported as false, the same as when nothing
     * was showing.
     */
    private boolean dissPopWindow() {
        boolean isDismiss = false;
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                isDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDismiss;
    }

    private void showSharePopWindow(final View view, final BagBean bagBean) {
        // Closing the previous popup runs its dismiss listener, which restores alpha before this
        // popup dims the window again.
        dismiss();
        ShareView shareView = ShareView.getInstance(view.getContext());
        shareView.getOnQQClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Every share button closes the popup first, which restores the window's alpha
                // before the share starts.
                PopWindowManager.getInstance().dissPopWindow();
                ToastUtil.showToast(view.getContext(), "正在分享...");
                QQShareUtil.shareBagQQ((Activity) view.getContext(), bagBean);
            }
        });
        shareView.getOnQQZoneClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                PopWindowManager.getInstance().dissPopWindow();
                ToastUtil.showToast(view.getContext(), "正在分享...");
                QQShareUtil.shareBagQzone((Activity) view.getContext(), bagBean);
            }
        });
        shareView.getOnWXSessionClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                PopWindowManager.getInstance().dissPopWindow();
                // The WeChat and "more" buttons do nothing beyond closing the popup when no bag
                // was given.
                if (bagBean != null) {
                    ToastUtil.showToast(view.getContext(), "正在分享...");
                    WXShareUtil.shareBagSession(view.getContext(), bagBean);
                }
            }
        });
        shareView.getOnWXTimelineClick().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                PopWindowManager.getInstance().dissPopWindow();
                if (bagBean != null) {
                    ToastUtil.showToast(view.getContext(), "正在分享...");
                    WXShareUtil.shareBagTimeline(view.getContext(), bagBean);
                }
            }
        });

        shareView.getOnMoreClick().subscribe(new BaseSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                PopWindowManager.getInstance().dissPopWindow();
                if (bagBean != null) {
                    // The system share sheet opens only if a cover image already exists as a
                    // regular file at the fixed cover-share path; otherwise the tap just closes
                    // the popup.
                    File file = new File(Const.Dir.COVER_SHARE_FILE_PATH);
                    if (file != null && file.exists() && file.isFile() ) {
                        OtherShareUtil.shareMsg(view.getContext(), "分享", bagBean.getName(), bagBean.getDesc(), Const.Dir.COVER_SHARE_FILE_PATH);
                    }
                }
            }
        });
        // Full screen width, content height, and focusable, so the popup takes key and touch input
        // while it is shown.
        mPopupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
        backgroundAlpha((Activity) view.getContext(), 0.3f);
        // The listener is attached after showing, and it restores alpha however the popup ends: a
        // button, an outside touch or a later show call.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) view.getContext(), 1f);
            }
        });
    }

    private void showDetailMorePopWindow(final View view, BagBean bagBean) {
        dismiss();
        DetailTopPopMoreView detailTopMoreView = DetailTopPopMoreView.getInstance(view.getContext());
        detailTopMoreView.setItem(bagBean);
        // Both dimensions wrap the content, so the menu is sized to its items.
        mPopupWindow = new PopupWindow(detailTopMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Shifts the menu 65 dp to the left of the anchor, converted to pixels for the device's
        // density.
        mPopupWindow.showAsDropDown(view, -DeviceUtil.dip2px(view.getContext(), 65), 0);
        mPopupWindow.update();
        backgroundAlpha((Activity) view.getContext(), 0.3f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) view.getContext(), 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // Alpha applies to the whole activity window. For example, 0.3f dims everything behind the
        // popup and 1f makes it fully opaque again.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


}
