/*
 * Callback that receives a new count when list items' checked state changes.
 */
package com.android.commonbase.core.adapter;

/**
 * 列表项勾选变化回调。
 */
public interface OnItemCheckListener {
    void onCheckChanged(int count);
}
