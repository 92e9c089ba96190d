/*
 * Callback for a tap on a list row, given the view and position.
 */
package com.android.commonbase.core.listener;

import android.view.View;

/**
 * 列表项点击回调。
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
