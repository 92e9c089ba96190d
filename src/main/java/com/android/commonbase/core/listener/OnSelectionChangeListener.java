package com.android.commonbase.core.listener;

/**
 * 选中数量变化回调。Adapters report the changed count of their list under onDataChanged and
 * onDataSizeChanged, which arrive here.
 */
public interface OnSelectionChangeListener {
    void onSelectionChanged(int count);

    default void onDataChanged(int count) {
        onSelectionChanged(count);
    }

    default void onDataSizeChanged(int count) {
        onSelectionChanged(count);
    }
}
