/*
 * Tracks favourited ids in a list held by one lazily created instance, a list that can grow and
 * shrink. init loads the saved list from a serialized file in the background and merges it into
 * memory, and save writes the current list back. isFavored, addFavored and removeFavored work on
 * the in-memory list in between.
 */
package com.brasara.emoji.mannager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.util.FileUtil;

import java.util.ArrayList;

public class FavoredManager {
    private static final String sManagerPath = "favored_manager_path";

    /**
     * May hold duplicates, because addFavored appends without checking contains.
     */
    private ArrayList<String> mFavoredIds = new ArrayList<String>();


    private static FavoredManager getInstance() {
        return ManagerHolder.sInstance;
    }

    public static synchronized boolean isFavored(String id) {
        return !TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getFavoredIds() != null
                && getInstance().getFavoredIds().contains(id);
    }

    public static synchronized void addFavored(String id) {
        if (!TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getFavoredIds() != null) {
            getInstance().getFavoredIds().add(id);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so for an id added twice, one removal
     * still leaves isFavored true.
     */
    public static synchronized void removeFavored(String id) {
        if (!TextUtils.isEmpty(id)
                && getInstance() != null && getInstance().getFavoredIds() != null) {
            getInstance().getFavoredIds().remove(id);
        }
    }

    public static synchronized void init(final Context context) {
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            @SuppressWarnings("unchecked")
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    Object object = FileUtil.unSerializableFromFile(context, sManagerPath);
                    // A missing file yields null; content of another type fails the cast, is
                    // caught, and yields null too.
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
                    // Merges on the main thread after loading, so a favourite removed before this
                    // runs comes back if it was in the saved file.
                    getInstance().getFavoredIds().addAll(ids);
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
                    // Writes the list as it stands when the background task runs.
                    FileUtil.serializableToFile(context, sManagerPath, getInstance().getFavoredIds());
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

    public ArrayList<String> getFavoredIds() {
        return mFavoredIds;
    }

    private static class ManagerHolder {
        public final static FavoredManager sInstance = new FavoredManager();
    }
}
