// Stand-in for the GlideBitmapPool library (com.glidebitmappool), which no registry serves: hands out
// bitmaps of the asked size and config. This stand-in keeps no pool, so each call makes a new bitmap.
package com.glidebitmappool;

import android.graphics.Bitmap;

public class GlideBitmapPool {

    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
