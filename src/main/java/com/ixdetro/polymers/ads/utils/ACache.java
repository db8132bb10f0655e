/*
 * Stores one string per key as a file under getCacheDir()/cacheName, with the file named by the
 * key's hashCode. get() keeps one instance per folder path, so every caller of that folder shares
 * the instance's lock. Because put and getAsString are synchronized on it, a read never overlaps a
 * write made through this class.
 */
package com.ixdetro.polymers.ads.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A string cache kept as files, one folder per cache name under the app's cache dir.
 */
public class ACache {

    /**
     * Keyed by absolute path, so repeated names map to one shared object. Entries are never
     * removed.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // The mkdirs result is ignored. If it fails, later writes fail and are only logged.
        mDir.mkdirs();
    }

    @NonNull
    public static synchronized ACache get(@NonNull Context context, @NonNull String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(@NonNull String key, @Nullable String value) {
        // Two keys with equal hashCode, such as "Aa" and "BB", map to the same file and replace
        // each other.
        File file = new File(mDir, String.valueOf(key.hashCode()));
        // Passing null is how an entry is removed.
        if (value == null) {
            file.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // put only logs a failed write and does not report it to the caller.
            LogUtils.w("cache write failed: " + e.getMessage());
        }
    }

    @Nullable
    public synchronized String getAsString(@NonNull String key) {
        File file = new File(mDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the file length at open. The loop keeps reading until that many bytes or
            // end of file, because a single read may return fewer.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            // To callers, a read error looks the same as a missing entry.
            return null;
        }
    }
}
