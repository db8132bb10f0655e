/*
 * Refreshes downloaded emoji bags from the server, but only over Wi-Fi. One path runs only when
 * the auto-update preference is on: it pages through all of a logged-in user's emojis and
 * downloads them as a bag with id default. The other path scans the download folder and reads each
 * bag's id and emoji count from its folder name. It then asks the server for that bag's current
 * count, and when the server has more, fetches that many emojis and hands them to
 * DownloadEmojiManager. The static shouldShowToast flag, raised by the two update entry points,
 * makes the first local bag that needs updating show one start toast per run.
 */
package com.brasara.emoji.local;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.LocalBagInfoBean;
import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.emoji.DownloadEmojiManager;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onlineconfig.OnlineConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateLocalEmojiBag {
    private static final String tag = "UpdateLocalEmojiBag";

    /**
     * Set true at the start of each Wi-Fi update run and cleared once the start toast has been
     * shown, so a run with several outdated bags shows it only once.
     */
    private static boolean shouldShowToast = false;

    /**
     * Starts both refresh paths; the default-bag path needs a logged-in uid, while the folder scan
     * runs whenever Wi-Fi is connected. Both return at once, and their work continues on
     * background threads.
     */
    public static void updateLocalEmojiBag(final Context context) {
        if (!NetUtil.isWifiConnected(context)) {
            return;
        }

        shouldShowToast = true;

        if (!TextUtils.isEmpty(UserLoginManager.getLoginUid())) {
            getDefaultEmojisInfo(context, UserLoginManager.getLoginUid());
        }
        getLocalBagInfo(context);

    }

    /**
     * Same as updateLocalEmojiBag, but refreshes only the default bag for the given uid and skips
     * the folder scan.
     */
    public static void updateDefaultEmojiBag(final Context context, String uid) {
        if (!NetUtil.isWifiConnected(context)) {
            return;
        }

        shouldShowToast = true;

        if (!TextUtils.isEmpty(uid)) {
            getDefaultEmojisInfo(context, uid);
        }
    }

    private static void getDefaultEmojisInfo(final Context context, final String uid) {
        // The switch the user sets in the settings screen; off until turned on there.
        boolean isAutoUpdate = PrefUtil.getBoolean(context, "auto_update_download", false);

        if (!isAutoUpdate) {
            return;
        }

        // Emits a single null item on an io thread only so that the paging requests start off the
        // caller's thread.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        getDefaultEmojisOnlineInfo(context, uid);
                    }
                });
    }

    private static void getDefaultEmojisOnlineInfo(final Context context, String uid) {
        LogUtil.i(tag, "[getDefaultEmojisOnlineInfo] uid = " + uid);

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Paging starts from the default page parameters; requestUserEmojis then updates the skip
        // value on this same object.
        RequestParams requestParams = DefaultRequestParams.getPageParams();
        final List<EmojiBean> allEmojiBeans = new ArrayList<EmojiBean>();

        requestUserEmojis(context, uid, requestParams, allEmojiBeans);
    }

    /**
     * Fetches one page, appends it to allEmojiBeans and calls itself with skip set to the running
     * total, until the server returns an empty page. For example, pages of 20, 20 and 5 items lead
     * to requests with skip 20, 40 and 45, and the empty fourth page then makes a bag of 45
     * emojis. The list and the params object are shared across all these calls.
     */
    private static void requestUserEmojis(final Context context, final String uid, final RequestParams requestParams, final List<EmojiBean> allEmojiBeans) {
        EmojiObservable.getUserEmojis(uid, requestParams).subscribe(new BaseSubscriber<List<EmojiBean>>() {
            @Override
            public void onNext(List<EmojiBean> emojiBeen) {
                if (emojiBeen.isEmpty()) {
                    LogUtil.i(tag, "[requestUserEmojis] allEmojiBeans size = " + allEmojiBeans.size());

                    // The online config name wins; the bundled string is used when it is empty or
                    // missing.
                    String name = OnlineConfig.getConfigParams(context, "default_emojibag_name");
                    if (TextUtils.isEmpty(name)) {
                        name = context.getResources().getString(R.string.default_emojibag_name);
                    }
                    BagBean bagBean = new BagBean();
                    bagBean.setName(name);
                    // The id default is one that the folder scan below skips, so this bag is
                    // refreshed only through this paging path.
                    bagBean.setId("default");
                    // An empty first page still reaches this point, giving a bag with count 0 and
                    // an empty list.
                    bagBean.setCount(allEmojiBeans.size());
                    DownloadEmojiManager.downloadBagEmojis(context, bagBean, allEmojiBeans, null);
                    return;
                }

                allEmojiBeans.addAll(emojiBeen);
                requestParams.put("skip", "" + allEmojiBeans.size());
                requestUserEmojis(context, uid, requestParams, allEmojiBeans);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Emits one LocalBagInfoBean per numbered bag folder on an io thread, and each one goes on to
     * getBagOnlineInfo.
     */
    public static void getLocalBagInfo(final Context context) {
        Observable.create(new Observable.OnSubscribe<LocalBagInfoBean>() {
            @Override
            public void call(Subscriber<? super LocalBagInfoBean> subscriber) {
                File file = new File(Const.Dir.EMOJI_DOWNLOAD_ROOT);
                if (file == null || !file.exists() || !file.isDirectory()) {
                    subscriber.onError(new RuntimeException("[updateLocalEmojiBag] file is null"));
                }

                // Only entries whose names start with the fixed prefix count as bag folders.
                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.startsWith("\u8868\u60c5\u96c6\u5e02");
                    }
                });

                // An empty or unreadable folder emits nothing.
                if (files == null || files.length == 0) {
                    return;
                }

                List<LocalBagInfoBean> localBagInfoBeens = new ArrayList<LocalBagInfoBean>(files.length);
                //文件名格式: 表情集市..._表情集ID_表情数, 或 表情集市..._default / 表情集市..._diy
                try {
                    for (File bagFile : files) {
                        LocalBagInfoBean bean = new LocalBagInfoBean();
                        String bagName = bagFile.getName();

                        int count;
                        // Works from the right. For a name ending in _123_40, the last part 40 is
                        // the emoji count and the part before it, 123, is the bag id. A name
                        // ending in _default or _diy gets only that id and no count.
                        int index = bagName.lastIndexOf('_');
                        if (index > 0) {
                            String id = bagName.substring(index + 1);
                            if (id.equals("default") || id.equals("diy")) {
                                if (id.equals("default")) {
                                    bean.setBagId("default");
                                } else if (id.equals("diy")) {
                                    bean.setBagId("diy");
                                }
                            } else {
                                // A last part that is not a number throws NumberFormatException,
                                // which is caught outside the loop. The scan stops there, and only
                                // the beans already added are emitted.
                                count = Integer.parseInt(bagName.substring(index + 1));
                                bean.setEmojiCount(count);

                                bagName = bagName.substring(0, index);
                                index = bagName.lastIndexOf('_');
                                if (index > 0) {
                                    id = bagName.substring(index + 1);
                                    bean.setBagId(id);
                                }
                            }
                        }

                        localBagInfoBeens.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The default and diy bags are left out here, since they carry no count to
                // compare.
                for (LocalBagInfoBean bean : localBagInfoBeens) {
                    if (bean == null || bean.getBagId().equals("default") || bean.getBagId().equals("diy")) {
                        continue;
                    }
                    subscriber.onNext(bean);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<LocalBagInfoBean>() {
                    @Override
                    public void onNext(LocalBagInfoBean localBagInfoBean) {
                        getBagOnlineInfo(context, localBagInfoBean);
                    }
                });
    }

    //获取网上表情集的信息
    private static void getBagOnlineInfo(final Context context, final LocalBagInfoBean localBagInfoBean) {
        LogUtil.i(tag, "[getBagOnlineInfo] localBagInfoBean id = " + localBagInfoBean.getBagId());

        if (localBagInfoBean == null || TextUtils.isEmpty(localBagInfoBean.getBagId())) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("limit", "1");//获取表情集信息不需要获取实际的表情信息
        // The reply is parsed from the bag field of the response on a computation thread and
        // delivered on the main thread, so the count check and anything it starts run there.
        EmojiObservable.getBagEmojiDatas(localBagInfoBean.getBagId(), params)
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, BagBean>() {
                    @Override
                    public BagBean call(RootBean rootBean) {
                        LogUtil.i(tag, "[getBagOnlineInfo] rootBean = " + rootBean);

                        super.call(rootBean);
                        return new Gson().fromJson(rootBean.getRes().get("bag"), BagBean.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BagBean>() {
                    @Override
                    public void onNext(BagBean bagBean) {
                        LogUtil.i(tag, "[getBagOnlineInfo] bagBean = " + bagBean);

                        if (bagBean == null) {
                            return;
                        }

                        LogUtil.i(tag, "[getBagOnlineInfo] bagBean name = " + bagBean.getName() + ", bagBean count = "
                                + bagBean.getCount() + ", localBagInfoBean count = " + localBagInfoBean.getEmojiCount());

                        // Only a larger online count triggers a download, and the difference
                        // becomes the number to fetch; for example, 50 online and 40 local gives
                        // 10.
                        if (bagBean.getCount() > localBagInfoBean.getEmojiCount()) {
                            localBagInfoBean.setShouldDownLoadCount(bagBean.getCount() - localBagInfoBean.getEmojiCount());
                            getShouldDownloadEmojiBeans(context, localBagInfoBean, bagBean);
                        }
                    }
                });

    }

    private static void getShouldDownloadEmojiBeans(final Context context, final LocalBagInfoBean localBagInfoBean, final BagBean bagBean) {
        LogUtil.i(tag, "[getShouldDownloadEmojiBeans] bagBean = " + bagBean
                + ", localBagInfoBean = " + localBagInfoBean);

        if (localBagInfoBean == null || TextUtils.isEmpty(localBagInfoBean.getBagId()) || localBagInfoBean.getShouldDownLoadCount() == 0 || bagBean == null || TextUtils.isEmpty(bagBean.getId())) {
            return;
        }

        // The bag returned by the server must be the same one that was scanned locally before
        // anything is fetched.
        if (!bagBean.getId().equals(localBagInfoBean.getBagId())) {
            return;
        }

        // This runs on the main thread through getBagOnlineInfo, so the toast can be shown here;
        // clearing the flag keeps later bags in the same run from repeating it.
        if (shouldShowToast) {
            ToastUtil.showToast(context, R.string.start_update_local_bag);
            shouldShowToast = false;
        }

        RequestParams requestParams = new RequestParams();
        // Asks for exactly the missing count; the emojis are then parsed from the data field of
        // the response.
        requestParams.put("limit", "" + localBagInfoBean.getShouldDownLoadCount());
        EmojiObservable.getBagEmojiDatas(localBagInfoBean.getBagId(), requestParams)
                .observeOn(Schedulers.computation())
                .map(new BaseFun1<RootBean, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(RootBean rootBean) {
                        LogUtil.i(tag, "[getShouldDownloadEmojiBeans] rootBean = " + rootBean);

                        super.call(rootBean);
                        Type listType = new TypeToken<ArrayList<EmojiBean>>() {
                        }.getType();
                        List<EmojiBean> emojiBeens = new Gson().fromJson(rootBean.getRes().get("data"), listType);
                        return emojiBeens;
                    }
                }).observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<List<EmojiBean>>() {
                    // Delivered on an io thread, so the download starts off the main thread; a
                    // null or empty list downloads nothing.
                    @Override
                    public void onNext(List<EmojiBean> emojiBeen) {
                        LogUtil.i(tag, "[getShouldDownloadEmojiBeans] emojiBeen = " + emojiBeen);

                        if (emojiBeen == null || emojiBeen.isEmpty()) {
                            return;
                        }
                        LogUtil.i(tag, "[getShouldDownloadEmojiBeans] emojiBeen size = " + emojiBeen.size());

                        DownloadEmojiManager.downloadBagEmojis(context, bagBean, emojiBeen, null);
                    }
                });
    }
}
