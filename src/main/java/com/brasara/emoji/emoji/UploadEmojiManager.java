/*
 * Uploads local emoji images in two stages. First a server request, sized by the image count,
 * returns a file key and token per image; then each file is sent to Qiniu storage with its pair.
 * Results are handled on the main thread. Each stored file posts an UploadEmojiSuccessEvent on the
 * RxBus and notifies the optional listener, while failures show a toast. The BagBean overload only
 * picks the bag id and src value and then delegates.
 */
package com.brasara.emoji.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.UploadEmojiBean;
import com.brasara.emoji.event.UploadEmojiSuccessEvent;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.qiniu.QiniuUtil;
import com.brasara.emoji.util.http.BaseCodeException;
import com.brasara.emoji.util.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class UploadEmojiManager {
    /**
     * Log tag for the Qiniu completion messages.
     */
    private static final String tag = "UploadEmojiManager";

    /**
     * 上传表情
     */
    public static void uploadEmoji(final Context context, final BagBean bagBean,
                                 final List<EmojiBean> uploadEmojiBeens,final boolean shouldFinishActivity) {
        // A null or empty list does nothing. A bag with an id uploads into that bag with src
        // "dandan"; otherwise the bag id is empty and src is "dandan_per". No listener is passed.
        if (uploadEmojiBeens != null && !uploadEmojiBeens.isEmpty()) {
            if (bagBean != null && !TextUtils.isEmpty(bagBean.getId())) {
                uploadEmoji(context,bagBean.getId(),uploadEmojiBeens,"dandan",shouldFinishActivity,null);
            } else {
                uploadEmoji(context,"",uploadEmojiBeens,"dandan_per",shouldFinishActivity,null);
            }
        }
    }


    /**
     * 上传表情
     */
    public static void uploadEmoji(final Context context, final String bagId,
                                 final List<EmojiBean> uploadEmojiBeens, String src,
                                 final boolean shouldFinishActivity, final OnUploadSuccessListener listener) {

        // A null or empty list returns without a request or a toast. bag_id and src are sent only
        // when non-empty, and count is sent as text, so three images send "3".
        if (uploadEmojiBeens != null && !uploadEmojiBeens.isEmpty()) {
            RequestParams requestParams = new RequestParams();
            if (!TextUtils.isEmpty(bagId)) {
                requestParams.put("bag_id", bagId);
            }
            if (!TextUtils.isEmpty(src)) {
                requestParams.put("src", src);
            }
            requestParams.put("count", ""+ uploadEmojiBeens.size());
            ToastUtil.showToast(context, R.string.upload_ing);
            // observeOn moves the callbacks to the main thread, so the toasts and Activity.finish
            // run there.
            EmojiObservable.uploadEmoji(requestParams).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseSubscriber<List<UploadEmojiBean>>() {
                        @Override
                        public void onNext(List<UploadEmojiBean> uploadEmojiBeen) {

                            uploadEmojiToQiniu(context, bagId, uploadEmojiBeens, uploadEmojiBeen,listener);
                            // The Activity finishes as soon as the file uploads have been started,
                            // not after they complete.
                            if (shouldFinishActivity && context instanceof Activity) {
                                ((Activity) context).finish();
                            }

                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Server errors of type BaseCodeException with a message show that
                            // message; any other error shows the generic upload-failed text.
                            if (e instanceof BaseCodeException && !TextUtils.isEmpty(e.getMessage())) {
                                ToastUtil.showToast(context, e.getMessage());

                            } else {
                                ToastUtil.showToast(context, R.string.upload_fail);
                            }
                        }
                    });

        }
    }

    /**
     * 上传表情到7牛
     */
    private static void uploadEmojiToQiniu(final Context context, final String bagId,
                                           final List<EmojiBean> uploadEmojiBeens, List<UploadEmojiBean> uploadEmojiBeen,
                                           final OnUploadSuccessListener listener) {
        if (uploadEmojiBeens != null && !uploadEmojiBeens.isEmpty() && uploadEmojiBeen != null && !uploadEmojiBeen.isEmpty()) {

            int size;
            // Images and tokens are paired by position, and only pairs present in both lists are
            // uploaded; with 3 images and 2 tokens, only images 0 and 1 are sent.
            if (uploadEmojiBeens.size() > uploadEmojiBeen.size()) {
                size = uploadEmojiBeen.size();
            } else {
                size = uploadEmojiBeens.size();
            }

            for (int i = 0 ; i < size; i++) {
                String filekey = uploadEmojiBeen.get(i).getFilekey();
                String token = uploadEmojiBeen.get(i).getToken();
                String path = uploadEmojiBeens.get(i).getUrl().substring("file://".length());
                // An image missing a key, token or path is skipped with no toast and no event.
                if (TextUtils.isEmpty(filekey) || TextUtils.isEmpty(token) || TextUtils.isEmpty(path)) {
                    continue;
                }
                // The index is copied to a final so the callback can find the matching bean.
                final int index = i;
                QiniuUtil.uploadFileTo7niu(token, filekey, path, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        LogUtil.i(tag, "upload complete \r\n"
                                + " key = " + key + "\r\n"
                                + " info = " + info + "\r\n"
                                + " res = " + res);
                        // Each file reports separately, so uploadSuccess can fire once per image,
                        // and one batch can mix success events with failure toasts.
                        if (info != null && info.isOK()) {
                            RxBus.getDefault().post(new UploadEmojiSuccessEvent(bagId,
                                    uploadEmojiBeens.get(index)));
                            if (listener != null) {
                                listener.uploadSuccess();
                            }
                        } else {
                            ToastUtil.showToast(context, R.string.upload_fail);
                        }
                    }
                });
            }

        }

    }

    /**
     * Called once for each file that Qiniu reports as stored.
     */
    public interface OnUploadSuccessListener{
        void uploadSuccess();
    }
}
