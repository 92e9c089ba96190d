/*
 * Callback interface with two methods, each receiving an item count as an int.
 */
package com.android.commonbase.Utils.Other;

/**
 * 列表项数量变化回调。
 */
public interface ItemCallback {
    void onItemCountChanged(int count);

    void onItemsChanged(int count);
}
