/*
 * Writes a Bitmap to a file through Bitmap.compress and overlays one bitmap on a copy of another;
 * the String overload only wraps the path in a File.
 */
package com.ixdetro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saving bitmaps to files and drawing a mark onto a bitmap.
 */
public class ImgUtil {

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, new File(path), format, quality);
    }

    /**
     * Creates the file's folders when needed. Returns true when the bitmap was compressed into
     * the file.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // compress reports failure by returning false; quality runs from 0 to 100, and PNG,
            // being lossless, ignores it.
            boolean ret = bitmap.compress(format, quality, out);
            out.flush();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new bitmap of src's size with mark drawn in its bottom-right corner, as the GIF
     * watermark is placed; src itself is left unchanged.
     */
    public static Bitmap addMark(Bitmap src, Bitmap mark) {
        // Canvas needs a mutable bitmap, so it draws on a mutable ARGB_8888 copy rather than on
        // src.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The offsets line up the mark's right and bottom edges with the result's: with a 400x300
        // src and a 100x50 mark, its top-left lands at (300, 250). A mark larger than src gets
        // negative offsets and is clipped.
        canvas.drawBitmap(mark, result.getWidth() - mark.getWidth(), result.getHeight() - mark.getHeight(), null);
        return result;
    }
}
