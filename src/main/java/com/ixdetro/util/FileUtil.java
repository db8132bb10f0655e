/*
 * All byte copying goes through one loop in saveFileFromInputStream, which copyFile feeds with a
 * file stream and saveFileFromByte with a byte array stream. Each method closes the streams it
 * opened through closeQuietly, but the stream handed to saveFileFromInputStream stays with whoever
 * opened it. Serialization uses the context's private file area, so a key is a bare file name.
 */
package com.ixdetro.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File copying and saving, folder clearing, extensions, and Java serialization into the app's
 * private files. None of these throw: errors are printed and reported by the return value.
 */
public class FileUtil {

    /**
     * Creates the target's folders when needed. Returns true when the whole file was copied.
     */
    public static boolean copyFile(File src, File dest) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return saveFileFromInputStream(in, dest) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // saveFileFromInputStream leaves the stream open, so copyFile closes it here; in is
            // still null when src could not be opened, and closeQuietly skips it then.
            closeQuietly(in);
        }
    }

    /**
     * Writes the rest of the stream to the file, creating its folders when needed. Returns 0 on
     * success and -1 on failure; the stream is left open for the caller.
     */
    public static int saveFileFromInputStream(InputStream in, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is truncated here, so a failure part-way through leaves it holding
            // only the bytes written so far.
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the bytes to the file at path. Returns true on success.
     */
    public static boolean saveFileFromByte(byte[] bytes, String path) {
        return saveFileFromInputStream(new ByteArrayInputStream(bytes), new File(path)) == 0;
    }

    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder itself.
     */
    public static void deleteAllFilesIn(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a folder or cannot be listed, and nothing is
        // deleted then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // The folder is emptied first because File.delete fails on a folder that still has
                // entries.
                deleteAllFilesIn(f);
            }
            f.delete();
        }
    }

    /**
     * The text after the last dot of the file name, without the dot and in its own case; "" when
     * the name has no dot.
     */
    public static String getExtName(File file) {
        return getExtName(file.getName());
    }

    public static String getExtName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", ".hidden" gives "hidden" and "notes"
        // gives "". The search covers the whole string, so "v1.0/readme" yields "0/readme"; pass a
        // bare name or use the File form.
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Serializes obj into the app's private file named key, replacing what was there.
     */
    public static void serializableToFile(Context context, String key, Object obj) {
        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE truncates any file of that name. obj and everything it references must
            // be Serializable, or writeObject fails and the error is only printed.
            out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
            out.writeObject(obj);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads back what serializableToFile stored under key; null when there is no such file or it
     * cannot be read.
     */
    public static Object unSerializableFromFile(Context context, String key) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(key));
            // The caller must cast the result; a stored object whose class has since changed in an
            // incompatible way also ends in null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * It accepts null so that the finally blocks can call it whether or not the stream was ever
     * opened.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
