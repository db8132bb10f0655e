/*
 * Resizes, composites and compresses bitmaps. The images are drawn onto RGB_565 bitmaps taken from
 * GlideBitmapPool over an opaque white fill. The path-based scaleBitmap decodes a mutable bitmap
 * and delegates to the Bitmap overload, which takes height before width. createWaterMaskBitmap
 * centers one bitmap on a background and overlays another, then recycles the source. compress
 * re-encodes to JPEG at falling quality until the bytes fit a size limit.
 */
package com.brasara.emoji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.brasara.emoji.ugc.gif.MyBitmapFactory;
import com.glidebitmappool.GlideBitmapPool;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 剪切图片
     *
     * @param filePath 原始图片路径
     * @param width    缩放后的宽度
     * @param height   缩放后的高度
     * @param clipBg   true：裁剪边缘多余空白；false：按原图比例放在背景上
     */
    public static Bitmap scaleBitmap(String filePath, int width, int height, boolean clipBg) {

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        // The call below passes height then width because the Bitmap overload declares them in
        // that order.
        bitmap = MyBitmapFactory.decodeFile(filePath, options);
        if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getHeight() > 0) {
            return scaleBitmap(bitmap, height, width, clipBg);
        }
        return null;
    }

    /**
     * 剪切图片
     *
     * @param bitmap 图片原始图片
     * @param height 缩放后的高度
     * @param width  缩放后的宽度
     * @param clipBg true：裁剪边缘多余空白；false：按原图比例放在背景上
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width, boolean clipBg) {
        Bitmap newBitmap;
        float scaleWidth;
        float scaleHeight;
        // An exact size match returns the input itself, not a copy, so callers may get back the
        // same object.
        if (height == bitmap.getHeight() && width == bitmap.getWidth()) {
            newBitmap = bitmap;
        } else {
            scaleWidth = 1.0f * width / bitmap.getWidth();
            scaleHeight = 1.0f * height / bitmap.getHeight();
            // Scale factors are capped at 1 so small images are never enlarged. The smaller factor
            // is then used for both axes to keep the aspect ratio.
            if (scaleHeight >= 1.0f && scaleWidth >= 1.0f) {
                scaleHeight = 1.0f;
                scaleWidth = 1.0f;
            }
            Float scale = scaleWidth;
            if (scaleHeight < scaleWidth) {
                scale = scaleHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Example: a 400x200 bitmap with width 200 and height 200 gives scaleWidth 0.5,
            // scaleHeight 1.0 and scale 0.5. With clipBg the output is 200x100 with no margin.
            // Otherwise it is 200x200 with the image moved down by (200 - 100) / 2 = 50.
            if (clipBg) {
                newBitmap = GlideBitmapPool.getBitmap((int) (scale * bitmap.getWidth()), (int) (scale * bitmap
                                .getHeight()),
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas();
                canvas.setBitmap(newBitmap);
                // RGB_565 has no alpha, so a white fill gives the background for any margins and
                // transparent source pixels.
                canvas.drawARGB(255, 255, 255, 255);
                canvas.drawBitmap(bitmap, matrix, null);
            } else {
                newBitmap = GlideBitmapPool.getBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas();
                canvas.setBitmap(newBitmap);
                canvas.drawARGB(255, 255, 255, 255);
                float xTrans = (width - bitmap.getWidth() * scale) / 2;
                float yTrans = (height - bitmap.getHeight() * scale) / 2;
                matrix.postTranslate(xTrans, yTrans);
                canvas.drawBitmap(bitmap, matrix, null);
                canvas.save();
            }
        }
        return newBitmap;
    }

    /**
     * Centers src on a bgWidth by bgHeight background, then draws watermark with its top-left
     * corner at (left, height). A negative offset clips src when it is larger than the background.
     * src is recycled before returning, so callers must not use it afterwards.
     */
    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, float left, float height, int bgWidth,
                                               int bgHeight) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = GlideBitmapPool.getBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565); // 创建一个背景大小的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, (bgWidth - w) / 2f, (bgHeight - h) / 2f, null);
        cv.drawBitmap(watermark, left, height, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        src.recycle();
        return newb;
    }

    /**
     * 压缩图片
     *
     * @param bitmap  源图片
     * @param maxSize 最大体积
     */
    public static Bitmap compress(Bitmap bitmap, int maxSize) {

        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            // Quality starts at 100 and drops by one per pass. The loop re-encodes the whole
            // bitmap each time until the JPEG bytes are at most maxSize. For example, if quality
            // 100 gives more bytes than maxSize, the next pass tries 99.
            int options = 100;//品质压缩上限
            boolean isMore = true;
            while (isMore) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                data = baos.toByteArray();
                if (data.length > maxSize) {
                    isMore = true;
                    options--;
                } else {
                    isMore = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (Exception e) {

            }
        }
        // The result is decoded from the last JPEG bytes, so it carries that quality's compression
        // artifacts rather than the original pixels.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
