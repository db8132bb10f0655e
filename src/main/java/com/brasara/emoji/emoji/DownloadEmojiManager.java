/*
 * Saves emoji images into folders under Const.Dir.EMOJI_DOWNLOAD_ROOT and checks whether they are
 * already saved. A folder name is built from a fixed prefix, the bag name and the bag id, plus the
 * bag's count for bags other than "default". isEmojiBagExists reads that count back from the
 * folder names and renames the folder to the bag's current count. downloadBagEmojis downloads only
 * as many emojis as the count has grown, each through downloadEmoji, which reuses an existing
 * file, then tries the Fresco cache, then the network, and asks the media scanner to index each
 * newly saved file. The static downloadResult flag is shared between downloadEmoji and
 * downloadBagEmojis.
 */
package com.brasara.emoji.emoji;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DownloadEmojiManager {
    private static final String tag = "DownloadEmojiManager";

    /**
     * Set true at the start of every downloadEmoji call, then set false at once on invalid input
     * or later when a network download fails. Because it is static, it is shared by every download
     * in progress.
     */
    private static boolean downloadResult = false;

    /**
     * The listener gets at most one failure, and gets success only when every needed download
     * succeeds with no failure first. Invalid input, meaning a null bag, an empty name or id, or
     * an empty list, fails at once.
     */
    public static void downloadBagEmojis(Context context, BagBean bagBean, List<EmojiBean> emojiBeans,
                                         OnDownloadBagCompleteListener listener) {
        if (bagBean != null && !TextUtils.isEmpty(bagBean.getName()) && !TextUtils.isEmpty(bagBean.getId())
                && emojiBeans != null && !emojiBeans.isEmpty()) {
            // Example: a bag named Cats with id 12 and count 20 gives ROOT + prefix +
            // "_Cats_12_20".
            String bagPath = Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市" + "_" + bagBean.getName() + "_" + bagBean.getId();
            int oldCount = 0;
            // The "default" bag gets no count suffix and skips the saved-count lookup, so oldCount
            // stays 0 and all of its emojis are requested.
            if (!bagBean.getId().equals("default")) {
                oldCount = isEmojiBagExists(bagBean);
                bagPath += "_" + bagBean.getCount();
            }
            if (oldCount < bagBean.getCount()) {
                // Example: count 20, saved count 12 and 5 beans gives min(8, 5) = 5, so five
                // successful callbacks are needed before success is reported.
                final int total = Math.min(bagBean.getCount() - oldCount, emojiBeans.size());
                // One-element arrays let the anonymous listeners change these counters, because
                // captured locals must be effectively final.
                final int[] done = {0};
                final boolean[] failed = {false};
                for (int i = 0; i < bagBean.getCount() - oldCount; i++) {
                    if (i >= emojiBeans.size()) {
                        break;
                    }
                    // Takes beans from the start of the list, index 0 up to count − oldCount − 1,
                    // and stops early when the list runs out.
                    DownloadEmojiManager.downloadEmoji(context, emojiBeans.get(i), bagPath,
                            new OnDownloadCompleteListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    done[0]++;
                                    if (!failed[0] && done[0] == total && listener != null) {
                                        listener.onDownloadBagSuccess();
                                    }
                                }

                                @Override
                                public void onDownloadFail() {
                                    if (!failed[0]) {
                                        failed[0] = true;
                                        if (listener != null) {
                                            listener.onDownloadBagFail();
                                        }
                                    }
                                }
                            });
                    // downloadResult is set to false right away only for invalid input; network
                    // results arrive later through the listener above.
                    if (!downloadResult) {
                        if (!failed[0]) {
                            failed[0] = true;
                            if (listener != null) {
                                listener.onDownloadBagFail();
                            }
                        }
                        // Stops the loop, so none of the remaining emojis are requested.
                        return;
                    }
                }
                // Skips the immediate success below; success for this path comes only from the
                // per-emoji listeners.
                return;
            }
            // Reached when the saved count already equals or exceeds the bag count, so there is
            // nothing to download.
            if (listener != null) {
                listener.onDownloadBagSuccess();
            }
        } else {
            if (listener != null) {
                listener.onDownloadBagFail();
            }
        }
    }

    public interface OnDownloadBagCompleteListener {
        void onDownloadBagSuccess();

        void onDownloadBagFail();
    }

    /**
     * Returns the count suffix of the saved folder whose id part matches the bag id (ignoring
     * case), or 0 when none is found. Example: folder "P_Cats_12_8" for bag 12 with count 20
     * yields suffix 8 and id part 12; the folder is renamed to "..._20" and 8 is returned. A
     * folder with no underscore, or none left after the suffix is stripped, ends the scan with 0.
     * Any exception, such as a non-numeric suffix, also returns 0.
     */
    public static int isEmojiBagExists(BagBean bagBean) {
        int maxLen = 0;
        if (bagBean != null && !TextUtils.isEmpty(bagBean.getId())) {
            File emojiPath = new File(Const.Dir.EMOJI_DOWNLOAD_ROOT);
            if (emojiPath != null && emojiPath.exists() && emojiPath.isDirectory()) {
                try {
                    File[] emojiBags = emojiPath.listFiles();
                    for (File bagFile : emojiBags) {
                        String fileName = bagFile.getName();
                        int end = fileName.lastIndexOf('_');
                        if (end > 0) {
                            // Folders ending in default or diy have no count suffix, so they are
                            // skipped instead of parsed as numbers.
                            if (fileName.substring(end + 1).equals("default") ||
                                    fileName.substring(end + 1).equals("diy")) {
                                // default and diy folders carry no count suffix
                            } else {
                                maxLen = Integer.parseInt(fileName.substring(end + 1));

                                fileName = fileName.substring(0, end);
                                end = fileName.lastIndexOf('_');
                                if (end > 0) {
                                    String nonStr = fileName.substring(end + 1);
                                    if (bagBean.getId().equalsIgnoreCase(nonStr)) {

                                        if (maxLen < bagBean.getCount()) {
                                            String newName = Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市" +
                                                    "_" + bagBean.getName() + "_" + bagBean.getId() + "_" + bagBean.getCount();
                                            File newFile = new File(newName);
                                            // Renaming makes the folder match the path
                                            // downloadBagEmojis builds with the new count. The old
                                            // count is still returned, so the caller downloads
                                            // only the difference.
                                            bagFile.renameTo(newFile);
                                        }
                                        return maxLen;
                                    }
                                } else {
                                    maxLen = 0;
                                    break;
                                }
                            }
                        } else {
                            maxLen = 0;
                            break;
                        }
                    }
                    // The loop ended without a matching id, so any count parsed from other folders
                    // is discarded.
                    maxLen = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

            } else {
                maxLen = 0;
            }
        } else {
            maxLen = 0;
        }
        return maxLen;
    }

    /**
     * Looks for the file in the bag's saved folder and falls back to the default folder when it is
     * missing or the bag has no saved folder. The second isEmojiBagExists call sees the folder
     * after any rename by the first call, so the path uses the current folder name.
     */
    public static boolean isEmojiExists(final BagBean bean, final EmojiBean emojiBean) {
        boolean isExistEmoji = false;
        if (emojiBean != null && !TextUtils.isEmpty(emojiBean.getId())) {
            if (bean != null && bean.getName() != null && bean.getId() != null &&
                    isEmojiBagExists(bean) != 0) {
                final String bagPath = Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市" + "_" + bean.getName() + "_" + bean.getId() +
                        "_" + isEmojiBagExists(bean) +File.separator;
                String root = bagPath;

                root += emojiBean.getId();
                if (!TextUtils.isEmpty(emojiBean.getFormat())) {
                    // Any format starting with "gif" is saved as ".gif" (for example "gif89" gives
                    // ".gif"), other formats are used as given ("png" gives ".png"), and an empty
                    // format adds no extension. This matches the naming in downloadEmoji.
                    if (emojiBean.getFormat().startsWith("gif")) {
                        root += ".gif";
                    } else {
                        root += "." + emojiBean.getFormat();
                    }
                }
                File isExitFile = new File(root);
                if (isExitFile.exists() && isExitFile.isFile()) {
                    isExitFile = null;
                    return true;
                }
                return isEmojiExists("default", emojiBean);
            } else {
                return isEmojiExists("default", emojiBean);
            }
        }
        return isExistEmoji;
    }

    /**
     * Only "default" and "diy" add a folder name; any other type checks a path directly under the
     * prefix and separator. type must be non-null.
     */
    public static boolean isEmojiExists(final String type, final EmojiBean emojiBean) {
        boolean isExistEmoji = false;
        if (emojiBean != null && !TextUtils.isEmpty(emojiBean.getId())) {
            String root = Const.Dir.EMOJI_DOWNLOAD_ROOT + "表情集市" + "_";
            if (type.equals("default")) {
                root +=  "无包可归_default";
            } else if (type.equals("diy")) {
                root += "diy";
            }
            root += File.separator;
            root += emojiBean.getId();

            if (!TextUtils.isEmpty(emojiBean.getFormat())) {
                if (emojiBean.getFormat().startsWith("gif")) {
                    root += ".gif";
                } else {
                    root += "." + emojiBean.getFormat();
                }
            }
            File isExitFile = new File(root);
            if (isExitFile.exists() && isExitFile.isFile()) {
                isExistEmoji = true;
            }
        }
        return isExistEmoji;
    }

    /**
     * Same download with no listener, so the caller learns the result only through downloadResult.
     */
    public static void downloadEmoji(Context context, EmojiBean emojiBean, String savePath) {
        downloadEmoji(context, emojiBean, savePath, null);
    }

    public static void downloadEmoji(final Context context, final EmojiBean emojiBean, final String savePath,
                                     final OnDownloadCompleteListener listener) {
        // Reset on every call so that downloadBagEmojis, which reads the flag right after this
        // call, sees false only for this call's invalid input.
        downloadResult = true;
        if (emojiBean != null && !TextUtils.isEmpty(emojiBean.getId()) &&
                !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(emojiBean.getUrl())) {
            String root = savePath;
            if (!root.endsWith(File.separator)) {
                root += File.separator;
            }

            root += emojiBean.getId();
            if (!TextUtils.isEmpty(emojiBean.getFormat())) {
                if (emojiBean.getFormat().startsWith("gif")) {
                    root += ".gif";
                } else {
                    root += "." + emojiBean.getFormat();
                }
            }

            File isExitFile = new File(root);
            // An existing file counts as success without a new media scan.
            if (isExitFile != null && isExitFile.exists()) {
                Log.i(tag, "down load is old have, url = " + emojiBean.getUrl());
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
            } else {
                try {
                    // If the image is already in the Fresco cache it is copied synchronously and
                    // the network is skipped. A false return or an exception falls through to the
                    // network download.
                    if (FrescoUtil.saveCacheFileSytnc(context, emojiBean.getUrl(), root)) {
                        Log.i(tag, "down load from cache , url = " + emojiBean.getUrl());
                        if (listener != null) {
                            listener.onDownloadSuccess();
                        }
                        updateMedia(context, root);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // root was reassigned above, so an effectively final copy is needed for the
                // anonymous subscriber.
                final String finalRoot = root;
                // The callbacks come back on the main thread: the listeners show toasts and change
                // views.
                EmojiObservable.downLoadEmoji(emojiBean.getUrl(), root)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<File>() {
                        @Override
                        public void onNext(File file) {
                            // A null or missing file is treated as a failure, just like an error.
                            if (file != null && file.exists()) {
                                LogUtil.i(tag, "download emoji from net success, url = " + emojiBean.getUrl());
                                if (listener != null) {
                                    listener.onDownloadSuccess();
                                }
                                updateMedia(context, finalRoot);
                            } else {
                                LogUtil.i(tag, "download emoji fail, url = " + emojiBean.getUrl());
                                if (listener != null) {
                                    listener.onDownloadFail();
                                }
                                downloadResult = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.i(tag, "download emoji fail, url = " + emojiBean.getUrl());
                            if (listener != null) {
                                listener.onDownloadFail();
                            }
                            downloadResult = false;
                        }
                    });
            }
        } else {
            downloadResult = false;
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the system media scanner indexes the saved
     * image and gallery apps can list it.
     */
    public static void updateMedia(Context context, String imgPath) {
        File file = new File(imgPath);
        Uri uri = Uri.fromFile(file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        LogUtil.i(tag, "updateMedia suscess");
    }

    /**
     * Callbacks for a single emoji. downloadEmoji calls at most one of them per call, and none
     * when its input is invalid.
     */
    public interface OnDownloadCompleteListener {
        void onDownloadSuccess();

        void onDownloadFail();
    }
}
