/*
 * Holds the static filter list and builds a fresh GPUImage filter for each type with fixed
 * starting values. FilterAdjuster picks the setter by checking the filter's class. NORMAL and any
 * type without its own case produce the plain GPUImageFilter.
 */
package com.brasara.emoji.ugc.gif.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The GIF filters, in the order the filter list shows them (position 0 is the unfiltered image), built
 * from GPUImage's filters; FilterAdjuster maps a 0-100 value onto each filter's own range.
 */
public class GPUImageFilterTools {

    /**
     * Each value pairs with one case in createFilterForType; a value without a case gets the plain
     * filter through default.
     */
    public enum FilterType {
        NORMAL, CONTRAST, GRAYSCALE, SEPIA, BRIGHTNESS, SATURATION, SKETCH, EMBOSS, POSTERIZE, VIGNETTE, GAUSSIAN_BLUR
    }

    /**
     * Filled once in the static block and shared by every caller. Its order fixes list positions,
     * so inserting an entry shifts which filters FilterAdapter locks.
     */
    public static final List<FilterItem> filters = new ArrayList<>();

    static {
        filters.add(new FilterItem("原图", FilterType.NORMAL));
        filters.add(new FilterItem("对比度", FilterType.CONTRAST));
        filters.add(new FilterItem("黑白", FilterType.GRAYSCALE));
        filters.add(new FilterItem("怀旧", FilterType.SEPIA));
        filters.add(new FilterItem("亮度", FilterType.BRIGHTNESS));
        filters.add(new FilterItem("饱和度", FilterType.SATURATION));
        filters.add(new FilterItem("素描", FilterType.SKETCH));
        filters.add(new FilterItem("浮雕", FilterType.EMBOSS));
        filters.add(new FilterItem("色调分离", FilterType.POSTERIZE));
        filters.add(new FilterItem("暗角", FilterType.VIGNETTE));
        filters.add(new FilterItem("模糊", FilterType.GAUSSIAN_BLUR));
    }

    /**
     * Returns a new instance on every call, so each caller can adjust its own filter; context is
     * used by no case.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                // These starting values match points on FilterAdjuster's ranges: contrast 2.0 is
                // 50 on 0-4, brightness 0.2 is 60 on -1 to 1, and saturation 1.5 is 75 on 0-2.
                return new GPUImageContrastFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.2f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.5f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case VIGNETTE:
                // Vignette centred at (0.5, 0.5) with colour RGB 0,0,0, starting at 0.3 and ending
                // at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Immutable pair of the label shown in the list and the type handed to createFilterForType.
     */
    public static class FilterItem {
        private final String name;
        private final FilterType filterType;

        public FilterItem(String name, FilterType filterType) {
            this.name = name;
            this.filterType = filterType;
        }

        public String getName() {
            return name;
        }

        public FilterType getFilterType() {
            return filterType;
        }
    }

    /**
     * Sets a filter's strength from a value of 0-100; filters without a strength are left as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The checks run in order and the first matching class wins. Sepia is cast to
         * GPUImageColorMatrixFilter to set its intensity on 0-2.
         */
        public void adjust(int percentage) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1, 50));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Linear map from 0-100 onto start-end: 0 gives start, 100 gives end, and 50 on -1 to 1
         * gives 0. Values outside 0-100 are not clamped. For posterize, the int cast truncates, so
         * 50 on 1-50 gives 25.5 and then 25 levels.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
