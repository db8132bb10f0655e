/*
 * Saves, recompresses and rotates bitmaps. Each method checks its source first and returns false,
 * null or the same bitmap rather than throwing on a null source.
 */
package com.tordavia.basekit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ixdetro.util.ImgUtil;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the GIF maker; saving is handed on to ImgUtil.
 */
public class ImageUtils {

    /**
     * Saves at full quality (ImgUtil creates missing folders); recycle frees the bitmap afterwards.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return false;
        }
        // Quality 100 only matters for lossy formats such as JPEG and WEBP.
        boolean saved = ImgUtil.saveBitmap(src, filePath, format, 100);
        if (recycle) {
            // The bitmap is recycled even when saving failed, so the caller must not use src again
            // once recycle is true.
            src.recycle();
        }
        return saved;
    }

    /**
     * Re-encodes as JPEG at the given quality (0-100) and decodes the result.
     */
    public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The bytes are taken before recycling, so the decode below no longer needs src.
        byte[] bytes = baos.toByteArray();
        if (recycle) {
            src.recycle();
        }
        // The new bitmap shows the JPEG's compression losses, and any transparency is gone because
        // JPEG stores none.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Rotates by the given degrees about (px, py); 0 degrees returns the bitmap itself.
     */
    public static Bitmap rotate(Bitmap src, int degrees, float px, float py) {
        if (src == null || degrees == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        // Returns a new bitmap sized to hold the rotated image, with filtering on for smoother
        // edges; src itself is not changed.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
