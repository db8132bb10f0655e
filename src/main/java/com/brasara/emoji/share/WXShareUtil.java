/*
 * Sends single emojis to a WeChat chat, and shares bags as web links to a chat or the timeline.
 * Emojis are first saved to the fixed file WX_SHARE_FILE_PATH and sent from there. Every request
 * passes through send, which gives false without sending when WeChat is not installed. All
 * requests share one lazily registered IWXAPI. On failure each path shows its own toast; on
 * success it records statistics.
 */
package com.brasara.emoji.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers that send emojis and share bags to WeChat chats and the timeline through the
 * WeChat SDK. A true result only means the request was handed to the SDK.
 */
public class WXShareUtil {
    private static final String tag = "WXShareUtil";
    private static final int THUMB_SIZE = 120;

    private static IWXAPI sApi;

    /**
     * Success runs save, then send, then statistics, and stops with a toast at the first step that
     * fails. Each share overwrites the same file, so shares should not run at the same time.
     */
    public static boolean shareEmoji(Context context, EmojiBean emojiBean) {
        LogUtil.i(tag, "share emoji bean is = " + emojiBean);
        if (emojiBean == null) {
            ToastUtil.showToast(context, context.getString(R.string.share_fail));
            return false;
        }
        // Like QQ, WeChat takes only a local file, so the emoji is saved to WX_SHARE_FILE_PATH first.
        if (!FrescoUtil.saveCacheFileSytnc(context, emojiBean.getUrl(), Const.Dir.WX_SHARE_FILE_PATH)) {
            ToastUtil.showToast(context, context.getString(R.string.share_fail));
            return false;
        }
        // The launcher icon, not the emoji, becomes the message thumbnail.
        boolean success = sendEmojiToWx(context, Const.Dir.WX_SHARE_FILE_PATH, R.drawable.ic_launcher);
        if (success) {
            Statistics.sendToWx(context);
            // Per-emoji statistics are recorded only for items with an id whose URL starts with
            // "http", which also covers https. Other items count only in the overall
            // send-to-WeChat total.
            if (!TextUtils.isEmpty(emojiBean.getId()) && emojiBean.getUrl().startsWith("http")) {
                Statistics.statisticsEmojiSend(emojiBean.getId(), Statistics.SEND_TO_WX);
            }
        }
        return success;
    }

    public static boolean sendEmojiToWx(Context context, String filePath, int thumbResId) {
        LogUtil.i(tag, "send emoji to wx, filePath = " + filePath);
        WXMediaMessage msg = new WXMediaMessage(new WXEmojiObject(filePath));
        msg.title = context.getString(R.string.app_name);
        msg.thumbData = thumb(BitmapFactory.decodeResource(context.getResources(), thumbResId));
        // Emojis always go to the chat scene, never the timeline.
        boolean success = send(context, "emoji", msg, SendMessageToWX.Req.WXSceneSession);
        if (!success) {
            ToastUtil.showToast(context, context.getString(R.string.send_fail));
        }
        return success;
    }

    public static boolean shareBagSession(Context context, BagBean bagBean) {
        return shareBag(context, bagBean, null, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareBagSession(Context context, BagBean bagBean, String coverPath) {
        return shareBag(context, bagBean, coverPath, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareBagTimeline(Context context, BagBean bagBean) {
        return shareBag(context, bagBean, null, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static boolean shareBagTimeline(Context context, BagBean bagBean, String coverPath) {
        return shareBag(context, bagBean, coverPath, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares the bag's page as a link; the cover file, when given, becomes the thumbnail. As with QQ,
     * the bag is unlocked before the share is attempted.
     */
    private static boolean shareBag(Context context, BagBean bagBean, String coverPath, int scene) {
        LogUtil.i(tag, "share bag to wx, scene = " + scene + ", bagbean = " + bagBean);
        if (bagBean == null) {
            ToastUtil.showToast(context, context.getString(R.string.share_fail));
            return false;
        }
        // The bag is unlocked before the share is checked, so it stays unlocked even when WeChat
        // is missing or the send fails.
        BagUnlockManager.unlockBag(context, bagBean);
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject("https://share.example/bag/" + bagBean.getId()));
        msg.title = "\"" + bagBean.getName() + "\"表情包 - 源自斗图表情";
        // String concatenation turns a null description into the text "null" rather than throwing.
        msg.description = "" + bagBean.getDesc();
        if (coverPath != null) {
            // An unreadable cover makes decodeFile return null, and thumb then returns null, so
            // the link is sent with no thumbnail.
            msg.thumbData = thumb(BitmapFactory.decodeFile(coverPath));
        }
        boolean success = send(context, "webpage", msg, scene);
        if (!success) {
            ToastUtil.showToast(context, context.getString(R.string.share_fail));
        } else if (scene == SendMessageToWX.Req.WXSceneTimeline) {
            Statistics.shareToTimeline(context);
        } else {
            Statistics.shareToWx(context);
        }
        return success;
    }

    private static boolean send(Context context, String type, WXMediaMessage msg, int scene) {
        IWXAPI api = getApi(context);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type plus the current millis, so requests of the same type get
        // different ids unless they fall in the same millisecond.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    /**
     * Synchronized lazy setup so registerApp runs once. The context from the first call is the one
     * the API is built with.
     */
    private static synchronized IWXAPI getApi(Context context) {
        if (sApi == null) {
            sApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            sApi.registerApp("YOUR_WX_APP_ID");
        }
        return sApi;
    }

    /** A small square JPEG of the bitmap (WeChat limits thumbnails to 32 KB), or null. */
    private static byte[] thumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scaled to 120 by 120 regardless of aspect ratio, so a non-square picture is stretched.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85 of a 120 px square keeps the bytes small.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
