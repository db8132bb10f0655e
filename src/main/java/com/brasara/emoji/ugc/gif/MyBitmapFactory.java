/*
 * Decodes image files through BitmapFactory using one shared 16 MB scratch buffer as
 * inTempStorage. Both methods are static synchronized, so decodes take turns on the class lock
 * rather than sharing the buffer at once.
 */
package com.brasara.emoji.ugc.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缓冲图片数据
 */

public class MyBitmapFactory {
    private static byte[] tempBuffer = new byte[16 * 1024 * 1024];
    /**
     * Shared by every call to the one-argument decodeFile, so settings written to it carry over
     * between calls.
     */
    private static BitmapFactory.Options options = new BitmapFactory.Options();

    public synchronized static Bitmap decodeFile(String filePath, BitmapFactory.Options opt) {
        opt.inTempStorage = tempBuffer;
        return BitmapFactory.decodeFile(filePath, opt);
    }

    public synchronized static Bitmap decodeFile(String filePath) {
        options.inTempStorage = tempBuffer;
        return BitmapFactory.decodeFile(filePath, options);
    }

}
