// Stand-in for the Gifflen GIF encoder (com.lchad.gifflen, a native library no registry serves): collects
// the frames it is given and writes them with the served pure-Java encoder com.squareup.gifencoder, one
// image per frame, each shown for the builder's delay.
package com.lchad.gifflen;

import android.graphics.Bitmap;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Gifflen {

    private final int width;
    private final int height;
    private final int delay;
    private String path;
    private final List<int[]> frames = new ArrayList<>();

    private Gifflen(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.delay = builder.delay;
    }

    /** Names the file the GIF goes to; it is written by startEncode. */
    public boolean initGif(String path) {
        this.path = path;
        frames.clear();
        return true;
    }

    /** Takes the frame's pixels, drawn at the top left of a width x height image. */
    public void addBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        int[] rgb = new int[width * height];
        int w = Math.min(width, bitmapWidth);
        int h = Math.min(height, bitmapHeight);
        bitmap.getPixels(rgb, 0, width, 0, 0, w, h);
        frames.add(rgb);
    }

    /** Writes every frame added since initGif, in order, and closes the file. */
    public void startEncode() throws IOException {
        if (path == null) {
            throw new IOException("initGif was not called");
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            for (int[] rgb : frames) {
                ImageOptions options = new ImageOptions()
                        .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                        .setDitherer(NearestColorDitherer.INSTANCE)
                        .setDisposalMethod(DisposalMethod.DO_NOT_DISPOSE)
                        .setDelay(delay, TimeUnit.MILLISECONDS);
                encoder.addImage(rgb, width, options);
            }
            encoder.finishEncoding();
        } finally {
            out.close();
            frames.clear();
        }
    }

    public static class Builder {
        private int width;
        private int height;
        private int delay;
        private int color = 256;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder delay(int delay) {
            this.delay = delay;
            return this;
        }

        /** Colours per frame; the encoder used here always picks up to 256. */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Gifflen build() {
            return new Gifflen(this);
        }
    }
}
