/*
 * Concurrent FIFO pool of ADMetaData, shared through getInstance(): put appends, and get removes
 * the oldest entry or returns null when empty.
 */
package com.ixdetro.polymers.ads.data;

import android.support.annotation.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ADMetaDataStore {

    private ConcurrentLinkedQueue<ADMetaData> adMetas = new ConcurrentLinkedQueue<>();

    public static ADMetaDataStore getInstance() {
        return Holder.adMetaStore;
    }

    private static final class Holder {
        private static ADMetaDataStore adMetaStore = new ADMetaDataStore();
    }

    public final void put(@Nullable ADMetaData adMeta) {
        // ConcurrentLinkedQueue rejects null elements, so null input is dropped here instead.
        if (adMeta != null) {
            adMetas.offer(adMeta);
        }
    }

    @Nullable
    public final ADMetaData get() {
        return adMetas.poll();
    }

    public final void clear() {
        adMetas.clear();
    }

    public final boolean isEmpty() {
        return adMetas.peek() == null;
    }

    /**
     * Counts by walking the queue, so the cost grows with the pool size.
     */
    public final int poolSize() {
        return adMetas.size();
    }

}
