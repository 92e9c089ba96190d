/*
 * Adapter base that adds refresh(), a full rebind, to the context and click listener held by its
 * parent.
 */
package com.android.commonbase.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.base.adapter.BaseViewHolderAdapter;

/**
 * 列表适配器基类，可整体刷新。
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends BaseViewHolderAdapter<VH> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Rebinds every row.
     */
    public void refresh() {
        // Gives no per-row change details, so all rows rebind.
        notifyDataSetChanged();
    }
}
