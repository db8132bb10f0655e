/*
 * Keeps the ids of unlocked bags in a list held by one lazily created instance. init reads the
 * saved list from a serialized file on a background thread and merges it into memory, and save
 * writes the current list back the same way. unlockBag handles a new unlock: it posts a
 * BagUnlockEvent, records the id locally and, for a logged-in user, sends it to the server.
 */
package com.brasara.emoji.mannager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.util.FileUtil;
import com.ixdetro.util.LogUtil;
import com.brasara.emoji.bean.BagBean;
import com.brasara.emoji.event.BagUnlockEvent;
import com.brasara.emoji.model.observable.BagObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BagUnlockManager {
    private static final String tag = BagUnlockManager.class.getSimpleName();
    /**
     * File key under which FileUtil keeps the serialized list; init and save must use the same
     * one.
     */
    private static final String sManagerPath = "bag_unlock_manager_path";

    /**
     * A list, not a set: addUnlock appends without a contains check, so one id can appear more
     * than once.
     */
    private ArrayList<String> mUnlockBagIds = new ArrayList<String>();


    private static BagUnlockManager getInstance() {
        return ManagerHolder.sInstance;
    }

    public static synchronized boolean isUnlock(String id) {
        return !TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getUnlockBagIds() != null
                && getInstance().getUnlockBagIds().contains(id);
    }

    public static synchronized void addUnlock(String id) {
        if (!TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getUnlockBagIds() != null) {
            getInstance().getUnlockBagIds().add(id);
        }
    }

    /**
     * Returns the live list itself, so callers see later unlocks, and any change they make alters
     * what save writes.
     */
    public static synchronized List<String> getIds() {
        return getInstance() == null ? null : getInstance().getUnlockBagIds();
    }

    public static synchronized void init(final Context context) {
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            @SuppressWarnings("unchecked")
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    Object object = FileUtil.unSerializableFromFile(context, sManagerPath);
                    // A missing file gives null; content of another type fails the cast inside
                    // this try, is caught, and also ends in null.
                    return object == null ? null : (ArrayList<String>) object;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<String> ids) {
                super.onPostExecute(ids);
                if (ids != null) {
                    // Runs on the main thread and appends, so ids added before loading finished
                    // stay alongside the loaded ones.
                    getInstance().getUnlockBagIds().addAll(ids);
                }
            }
        };
        task.execute();
    }

    public static synchronized void save(final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The list is read when the task runs, not when save is called, so ids added
                    // in between are written too.
                    FileUtil.serializableToFile(context, sManagerPath, getInstance().getUnlockBagIds());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();
    }

    public ArrayList<String> getUnlockBagIds() {
        return mUnlockBagIds;
    }

    public static void unlockBag(final Context context, BagBean bagBean) {
        LogUtil.i(tag, "unlockBag bagbean = " + bagBean);
        if (context == null || bagBean == null) return;
        LogUtil.i(tag, "send bag unlock event");
        // Posted before the id is checked, so listeners hear of a bag even when it has no id and
        // nothing is recorded.
        RxBus.getDefault().post(new BagUnlockEvent(bagBean));
        if (bagBean != null && !TextUtils.isEmpty(bagBean.getId())) {
            BagUnlockManager.addUnlock(bagBean.getId());
            // Only a logged-in user's unlock goes to the server; logged out, it stays local.
            if (UserLoginManager.isLogin() && !TextUtils.isEmpty(bagBean.getId())) {
                LogUtil.i(tag, "send bag unlock to server, bagid = " + bagBean.getId());
                RequestParams params = new RequestParams();
                params.put("bag_id", bagBean.getId());
                // The server reply is ignored; the local unlock stands whatever the request
                // returns.
                BagObservable.unlockBag(params)
                        .subscribe(new BaseSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                            }
                        });
            }
        }
    }

    private static class ManagerHolder {
        public final static BagUnlockManager sInstance = new BagUnlockManager();
    }
}
