// Stand-in for the GlideBitmapPool library's GlideBitmapFactory (com.glidebitmappool), which no registry
// serves: decodes a file through the platform's BitmapFactory.
package com.glidebitmappool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GlideBitmapFactory {

    public static Bitmap decodeFile(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // Decodes into a new bitmap; the library reuses a pooled one.
        return BitmapFactory.decodeFile(pathName, options);
    }
}
