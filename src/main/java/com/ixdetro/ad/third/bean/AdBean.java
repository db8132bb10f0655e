/*
 * Wraps a native ad from the Baidu, GDT (qq.e) or ak/360 SDK behind one title, description and
 * image interface. Each network constructor copies that network's fields. onClicked and
 * onExposured then forward clicks and impressions to every network reference that is non-null.
 * Clicks on downloadable app ads go through showDonloadAppDialog. On Wi-Fi with auto-install on,
 * it starts the download straight away; otherwise it asks in an AlertDialog first.
 */
package com.ixdetro.ad.third.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.ak.android.engine.nav.NativeAd;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

public class AdBean {

    private static final String tag = AdBean.class.getSimpleName();

    /**
     * When true, each network constructor appends a network suffix to the title so the source
     * shows on screen.
     */
    private static boolean DEBUG = false;

    /**
     * Set to true by onExposured once any network has recorded an impression; nothing in this
     * class resets it.
     */
    public boolean isShow;

    public NativeResponse mAdBaidu;
    public NativeADDataRef mGdtAd;
    public Ad360Native mAd360;

    private String title, logoImgURL, desc, contentImgURL;
    /**
     * Defaults to true, so on Wi-Fi a download ad's click starts the download with no confirmation
     * dialog.
     */
    private boolean isAutoInstallApp = true;

    public AdBean() {}

    public AdBean(Ad360Native mvNativeAd) {
        mAd360 = mvNativeAd;
        // Fields are filled only when the wrapper, its ad and the ad's content all exist;
        // otherwise they stay null.
        if (mAd360 != null && mAd360.mImvNativeAd != null && mAd360.mImvNativeAd.getContent() != null) {
            NativeAd nativeAd = mvNativeAd.mImvNativeAd;
            this.title = nativeAd.getContent().optString("title");
            this.logoImgURL = nativeAd.getContent().optString("logo");
            this.desc = nativeAd.getContent().optString("desc");
            this.contentImgURL = nativeAd.getContent().optString("contentimg");
            LogUtil.i(tag, "title = " + title + " logo = " + logoImgURL + " desc = " + desc + " contentimage = " + contentImgURL);
            if (DEBUG) {
                title = title + "-360";
            }
        }
    }

    public AdBean(NativeResponse baiduAd) {
        mAdBaidu = baiduAd;
        if (baiduAd != null) {
            this.title = baiduAd.getTitle();
            this.logoImgURL = baiduAd.getIconUrl();
            this.desc = baiduAd.getDesc();
            this.contentImgURL = baiduAd.getImageUrl();
            if (DEBUG) {
                title = title + "-baidu";
            }
        }
    }

    public void setIsAutoInstallApp(boolean isAutoInstallApp) {
        this.isAutoInstallApp = isAutoInstallApp;
    }

    public AdBean(NativeADDataRef gdtAd) {
        mGdtAd = gdtAd;
        if (gdtAd != null) {
            this.title = gdtAd.getTitle();
            this.desc = gdtAd.getDesc();
            this.logoImgURL = gdtAd.getIconUrl();
            this.contentImgURL = gdtAd.getImgUrl();
            if (DEBUG) {
                title = title + "-gdt";
            }
        }
    }

    public String getTitle() {
        // Concatenation makes a null title come back as the text "null" instead of null; getDesc
        // does the same.
        return "" + title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return "" + desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogoImgURL() {
        return logoImgURL;
    }

    public void setLogoImgURL(String logoImgURL) {
        this.logoImgURL = logoImgURL;
    }

    public String getContentImgURL() {
        return contentImgURL;
    }

    public void setContentImgURL(String contentImgURL) {
        this.contentImgURL = contentImgURL;
    }

    /**
     * Each network branch is checked on its own, so a bean holding several references forwards the
     * click to each of them. The 360 click is dropped unless the view's context is an Activity.
     */
    public void onClicked(View v) {
        if (v != null) {
            if (mGdtAd != null) {
                if (mGdtAd.isAPP()) {
                    showDonloadAppDialog(v, NetUtil.isWifiConnected(v.getContext()));
                } else {
                    mGdtAd.onClicked(v);
                }
            }
            if (mAd360 != null && mAd360.mImvNativeAd != null && v.getContext() instanceof Activity) {
                mAd360.mImvNativeAd.onAdClick((Activity) v.getContext(), v);
            }
            if (mAdBaidu != null) {
                if (mAdBaidu.isDownloadApp()) {
                    showDonloadAppDialog(v, NetUtil.isWifiConnected(v.getContext()));
                } else {
                    mAdBaidu.handleClick(v);
                }
            }
        }
    }

    /**
     * The flag is the Wi-Fi state passed in by onClicked. On the direct path Baidu takes
     * precedence over GDT, and a bean holding only a 360 ad does nothing.
     */
    public void showDonloadAppDialog(View view, boolean is) {
        if (isAutoInstallApp && is) {
            if (mAdBaidu != null) {
                mAdBaidu.handleClick(view);
            } else if (mGdtAd != null) {
                mGdtAd.onClicked(view);
            }
        } else {
            final View v = view;
            String tip = "当前在非WIFI网络环境下，确定下载该软件？";
            // Reaching here with the flag true means auto-install is off while on Wi-Fi, so the
            // plain confirmation text replaces the non-Wi-Fi warning.
            if (is) {
                tip = "确定下载该软件？";
            }
            // The dialog is skipped for a null view or a finishing Activity, because showing a
            // dialog on a finishing Activity's window can fail.
            if (v == null) {
                LogUtil.i(tag, "view is null");
                return;
            } else if (v.getContext() instanceof Activity) {
                if (((Activity) v.getContext()).isFinishing()) {
                    LogUtil.i(tag, "activity is finish");
                    return;
                }
            }
            new AlertDialog.Builder(v.getContext())
                    .setTitle("提示")
                    .setMessage(tip)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming uses the same Baidu-before-GDT precedence as the direct
                            // path.
                            if (mAdBaidu != null) {
                                mAdBaidu.handleClick(v);
                            } else if (mGdtAd != null) {
                                mGdtAd.onClicked(v);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();

        }
    }

    /**
     * A 360 ad reports its impression only once per Ad360Native, guarded by mIsShow. GDT and Baidu
     * impressions are reported on every call.
     */
    public void onExposured(View v) {
        if (mGdtAd != null) {
            mGdtAd.onExposured(v);
            isShow = true;
            LogUtil.i(tag, "GDTad show");
        }
        if (mAd360 != null && mAd360.mImvNativeAd != null && !mAd360.mIsShow) {
            mAd360.mImvNativeAd.onAdShowed(v);
            mAd360.mIsShow = true;
            isShow = true;
            LogUtil.i(tag, "360ad show");
        }
        if (mAdBaidu != null) {
            mAdBaidu.recordImpression(v);
            isShow = true;
            LogUtil.i(tag, "baiduad show");
        }
    }

}
