package com.android.commonbase.base.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;

/**
 * RecyclerView 适配器基类：持有 context 和列表项点击回调；子类提供数据和 ViewHolder。
 * Subclasses read the click listener as listener, onItemClickListener or itemClickListener; all
 * three hold what setOnItemClickListener was given.
 */
public abstract class BaseViewHolderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected OnItemClickListener listener;
    protected OnItemClickListener onItemClickListener;
    protected OnItemClickListener itemClickListener;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        this.onItemClickListener = listener;
        this.itemClickListener = listener;
    }
}
