/*
 * Wraps one platform MediaMetadataRetriever made with the object. Set the data source first, then
 * read metadata or frames, and release it when done. Every call goes straight to that retriever.
 */
package com.tordavia.basekit.mmrc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Metadata and frames of a video, handed on to the platform's MediaMetadataRetriever (the type chooses
 * the retriever; this build has only the platform one, type 0).
 */
public class MediaMetadataRetrieverCompat {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * The type argument is not stored, so every instance uses the platform retriever made in the
     * field initializer.
     */
    public MediaMetadataRetrieverCompat(int type) {
    }

    public void setMediaDataSource(String path) {
        // The platform throws IllegalArgumentException for an invalid path, and it is not caught
        // here.
        retriever.setDataSource(path);
    }

    /** The value for one of MediaMetadataRetriever's METADATA_KEY_ keys, or null. */
    public String extractMetadata(int keyCode) {
        return retriever.extractMetadata(keyCode);
    }

    /** The frame near timeUs (microseconds), scaled to fit dstWidth x dstHeight. */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        // The platform method behind this call exists from API 27 on.
        return retriever.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    }

    /** Frees the platform retriever; call once this wrapper is no longer needed. */
    public void release() {
        // Any exception from the platform release is swallowed, so callers can release without a
        // try block.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
