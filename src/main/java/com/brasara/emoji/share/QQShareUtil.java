/*
 * Shares content to QQ and Qzone through the Tencent SDK. shareEmoji writes the emoji image from
 * the Fresco cache into a fixed local file and shares that file. shareBagQQ and shareBagQzone
 * first unlock the bag, then build a title, summary, link and cover and share them as a link card.
 * These three methods toast on failure, send statistics only when the lower-level call accepted
 * the request, and return whether it did. The SDK's later result goes to the listener from
 * getUiListener, which toasts success, failure or cancel.
 */
package com.brasara.emoji.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.mannager.BagUnlockManager;
import com.brasara.emoji.statistics.Statistics;
import com.brasara.emoji.user.login.qq.TencentUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareUtil {
    private static final String tag = "QQshareUtil";
    public static boolean shareEmoji(Activity activity, EmojiBean emojiBean){
        boolean isSuccess = false;
        LogUtil.i(tag, "share emoji bean is = " + emojiBean);
        if(emojiBean == null){
            ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
        }else{
            LogUtil.i(tag, "share emoji save cache cover file");
            // The save is synchronous because shareImageToQQ reads the image from
            // QQ_SHARE_FILE_PATH, so the file must exist before the share is requested.
            boolean openSuccess = FrescoUtil.saveCacheFileSytnc(activity, emojiBean.getUrl(), Const.Dir.QQ_SHARE_FILE_PATH);
            if(openSuccess){
                boolean success = QQShareUtil.shareImageToQQ(activity,activity.getString(R.string.app_name), Const.Dir.QQ_SHARE_FILE_PATH);
                if(success){
                    Statistics.sendToQq(activity);
                    // Per-emoji statistics go out only for an emoji that has an id and a URL
                    // starting with http; other shares count only in the general QQ statistic.
                    if (emojiBean != null && !TextUtils.isEmpty(emojiBean.getId()) && emojiBean.getUrl().startsWith("http")) {
                        Statistics.statisticsEmojiSend(emojiBean.getId(), "qq");
                    }
                    // true means the request was handed to the SDK, not that the user finished
                    // sharing.
                    isSuccess = true;
                }
                else{
                    ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
                }
            }else{
                ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
            }
        }

        return isSuccess;
    }

    public static boolean shareBagQzone(final Activity activity, BagBean bagBean){
        boolean isSuccess = false;
        LogUtil.i(tag, "share bag to qqzone, bagbean is " + bagBean);
        if(bagBean == null){
            ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
        }else{
            // The bag is unlocked before the share and whatever its outcome.
            BagUnlockManager.unlockBag(activity,bagBean);
            String title = "\"" + bagBean.getName() + "\"表情包 - 源自斗图";
            // Concatenating with an empty string turns a null description into the text "null"
            // instead of passing null.
            String desc = "" + bagBean.getDesc();
            String targetUrl = "https://share.example/bag/" + bagBean.getId();
            // The list stays empty when the bag has no static cover, and Qzone receives it as it
            // is.
            ArrayList<String> imageArr = new ArrayList<>();
            if (!TextUtils.isEmpty(bagBean.getStaticCover())) {
                imageArr.add(bagBean.getStaticCover());
            }
            boolean success = QQShareUtil.shareImagesTextLinkToQQzone(activity, title,desc,targetUrl,imageArr);
            if(success){
                Statistics.shareToQqzone(activity);
                isSuccess = true;
            }else{
                ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
            }
        }

        return isSuccess;
    }

    public static boolean shareBagQQ(final Activity activity, BagBean bagBean){
        LogUtil.i(tag, "share bag to qq , bagbean = " + bagBean);
        boolean isSuccess = false;
        if(bagBean == null){
            ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
        }else{
            BagUnlockManager.unlockBag(activity,bagBean);

            String name = activity.getString(R.string.app_name);
            String title = "\"" + bagBean.getName() + "\"表情包 - 源自斗图表情";
            String desc = "" + bagBean.getDesc();
            String targetUrl = "https://share.example/bag/" + bagBean.getId();
            String coverUrl = bagBean.getStaticCover();
            boolean success = QQShareUtil.shareImageTextLinkToQQ(activity, name,title,desc,targetUrl,coverUrl);
            if(success){
                Statistics.shareToQq(activity);
                isSuccess = true;
            }else{
                ToastUtil.showToast(activity,activity.getString(R.string.share_fail));
            }
        }
        return  isSuccess;
    }

    public static boolean shareImageToQQ(final Activity activity, final String name, final String filePath){
        // The three low-level share methods each reject a missing or finishing activity and a null
        // SDK instance before building the request; only this one also toasts on rejection.
        if(activity == null || activity.isFinishing() || getTencent(activity) == null){
            ToastUtil.showToast(activity, activity.getString(R.string.share_fail));
            return false;
        }

        Tencent mTencent = getTencent(activity);
        LogUtil.i(tag, "share image to qq ,name  = " + name + ", filePath = " + filePath);
        Bundle params = new Bundle();
        // The bundle keys and numbers are passed to the SDK as they are; imageLocalUrl holds a
        // path to a file on the device.
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", name);
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, getUiListener(activity));
        return true;
    }

    public static boolean shareImageTextLinkToQQ(final Activity activity, final String name, final String title, final String desc,
                                                  final String targetUrl, final String coverUrl){
        if(activity == null || activity.isFinishing() || getTencent(activity) == null){
            return false;
        }

        Tencent mTencent = getTencent(activity);
        LogUtil.i(tag, "share ImageText to qq, name = " + name + ", title = " + title + ", desc = " + desc +
                ", targetUrl = " + targetUrl + ", coverUrl = " + coverUrl);
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        // The cover goes out as the bag's static cover URL under imageUrl, whereas shareImageToQQ
        // sends a local file path.
        params.putString("imageUrl",coverUrl);
        params.putString("appName", name);
        params.putInt("cflag", 2);
        params.putInt("req_type", 1);
        mTencent.shareToQQ(activity, params, getUiListener(activity));
        return true;
    }

    public static boolean shareImagesTextLinkToQQzone(final Activity activity, final String title, final String desc,
                                                      final String targetUrl, final ArrayList<String> imageArr){
        if(activity == null || activity.isFinishing() || getTencent(activity) == null){
            return false;
        }
        Tencent mTencent = getTencent(activity);

        LogUtil.i(tag, "share imagesText to qqzone , title = " + title + ", desc = " + desc +
                ", targetUrl = " + targetUrl + ", imageUrls = " + imageArr);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs under imageUrl, where the QQ link share takes a single
        // string.
        params.putStringArrayList("imageUrl", imageArr);
        mTencent.shareToQzone(activity, params, getUiListener(activity));
        return true;
    }

    /**
     * Returns null for a null or finishing activity; otherwise it uses the instance from
     * TencentUtils and creates one with a fixed app id if that is null.
     */
    private static Tencent getTencent(Activity activity){
        Tencent tencent = null;
        if(activity != null && !activity.isFinishing()){
            tencent = TencentUtils.getInstance().getTencent(activity);
            if(tencent == null){
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            }
        }
        return tencent;
    }

    private static IUiListener getUiListener(final Activity activity){
        // A new listener is made for each share and holds the activity, so its toasts use that
        // context when the share completes, fails or is cancelled.
        return new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtil.showToast(activity, activity.getString(R.string.share_success));
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showToast(activity, activity.getString(R.string.share_fail));
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(activity, activity.getString(R.string.cancel));
            }
        };
    }


}
