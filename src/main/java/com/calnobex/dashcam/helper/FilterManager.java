/*
 * Keeps six GPUImage filters in a fixed order, filled once in the constructor. On the first call
 * to getFilterItems, each filter is wrapped in a Glide transformation, and that list is kept for
 * later calls. buildFilterTable reads the label strings again on each call.
 */
package com.calnobex.dashcam.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;

import java.util.ArrayList;
import java.util.List;

import app.gpuimage.GpuImageTransformation;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The photo filters offered when editing a photo. Index 0 is the original image; the filters, the
 * transformations that preview them and the labels line up index by index.
 */
public class FilterManager {
    /**
     * The order must follow the add calls in the constructor. A new filter needs a label at the
     * same index, or the table and the filters differ in length.
     */
    private static final int[] LABELS = {R.string.data_filter_original, R.string.data_filter_grayscale, R.string.data_filter_sepia,
            R.string.data_filter_sketch, R.string.data_filter_toon, R.string.data_filter_vignette};
    /**
     * getFilters hands out this list itself. Changes made after getFilterItems has run do not
     * reach the cached transformations.
     */
    private final List<GPUImageFilter> filters = new ArrayList<>();
    private List<GpuImageTransformation> filterItems;

    public FilterManager() {
        // The base filter draws the image as it is, which makes index 0 the original.
        filters.add(new GPUImageFilter());
        filters.add(new GPUImageGrayscaleFilter());
        filters.add(new GPUImageSepiaFilter());
        filters.add(new GPUImageSketchFilter());
        filters.add(new GPUImageToonFilter());
        filters.add(new GPUImageVignetteFilter());
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /**
     * Glide transformations applying each filter, built on first use.
     */
    public List<GpuImageTransformation> getFilterItems() {
        // Built only once. Later calls return the same list, even if filters has changed since.
        if (filterItems == null) {
            Context context = AppApplication.getInstance();
            filterItems = new ArrayList<>();
            for (GPUImageFilter filter : filters) {
                // Each transformation uses the application context and Glide's shared bitmap pool.
                filterItems.add(new GpuImageTransformation(context, Glide.get(context).getBitmapPool(), filter));
            }
        }
        return filterItems;
    }

    public FilterTable buildFilterTable() {
        // Each call makes a new table, with the labels read in the app's current language.
        FilterTable table = new FilterTable();
        for (int label : LABELS) {
            table.filterItems.add(AppApplication.getInstance().getString(label));
        }
        return table;
    }

    /**
     * The filters' labels.
     */
    public static class FilterTable {
        /**
         * Holds label strings, unlike FilterManager's list of the same name.
         */
        public final List<String> filterItems = new ArrayList<>();
    }
}
