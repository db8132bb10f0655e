/*
 * Tracks comment ids marked as uped in a list held by one lazily created instance. init loads a
 * saved list from a serialized file in the background and merges it in, save writes the list back,
 * and isUped and addUped query and extend it in between.
 */
package com.brasara.emoji.mannager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.util.FileUtil;

import java.util.ArrayList;

public class CommentUpedManager {
    private static final String sManagerPath = "comment_up_manager_path";

    /**
     * Can hold duplicates, because addUped appends without checking contains.
     */
    private ArrayList<String> mUpedIds = new ArrayList<String>();


    private static CommentUpedManager getInstance() {
        return ManagerHolder.sInstance;
    }

    /**
     * False for a null or empty id; otherwise a linear scan of the list.
     */
    public static synchronized boolean isUped(String id) {
        return !TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getUpedCommentIds() != null
                && getInstance().getUpedCommentIds().contains(id);
    }

    public static synchronized void addUped(String id) {
        if (!TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getUpedCommentIds() != null) {
            getInstance().getUpedCommentIds().add(id);
        }
    }

    public static synchronized void init(final Context context) {
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            @SuppressWarnings("unchecked")
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    Object object = FileUtil.unSerializableFromFile(context, sManagerPath);
                    // Null when no file exists, or when its content is not an ArrayList, since the
                    // failed cast is caught below.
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
                    // Appends on the main thread, so ids added before the load finishes are kept
                    // after the merge.
                    getInstance().getUpedCommentIds().addAll(ids);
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
                    // Serializes whatever the list holds at the moment the background task runs.
                    FileUtil.serializableToFile(context, sManagerPath, getInstance().getUpedCommentIds());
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

    public ArrayList<String> getUpedCommentIds() {
        return mUpedIds;
    }

    private static class ManagerHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises this holder class.
         */
        public final static CommentUpedManager sInstance = new CommentUpedManager();
    }
}
