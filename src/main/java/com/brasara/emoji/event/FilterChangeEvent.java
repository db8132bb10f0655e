/*
 * The values are fixed at construction. It carries the filter object itself, not a copy, so a
 * receiver works on the same instance the sender adjusted.
 */
package com.brasara.emoji.event;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 滤镜调整事件: the filter after its adjustment, and the value (0-100) it was set to.
 */
public class FilterChangeEvent {
    private GPUImageFilter filter;
    private int filterValue;

    public FilterChangeEvent(GPUImageFilter filter, int filterValue) {
        this.filter = filter;
        this.filterValue = filterValue;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public int getFilterValue() {
        return filterValue;
    }
}
