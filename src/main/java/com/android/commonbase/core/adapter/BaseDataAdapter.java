package com.android.commonbase.core.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnEditStateListener;
import com.android.commonbase.core.listener.OnSelectionChangeListener;
import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器基类。dataList and items are the same list; the count of rows is its size.
 */
public abstract class BaseDataAdapter<VH extends RecyclerView.ViewHolder, T> extends BaseRecyclerAdapter<VH> {
    protected Context mContext;
    protected List<T> dataList = new ArrayList<>();
    protected List<T> items = dataList;
    protected OnItemCheckListener onItemCheckListener;
    protected OnSelectionChangeListener dataChangedListener;
    protected OnSelectionChangeListener onDataSizeChangeListener;

    public BaseDataAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Replaces the list and rebinds; null leaves an empty list.
     */
    public void setData(List<T> data) {
        dataList = data != null ? data : new ArrayList<T>();
        items = dataList;
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void addItem(T item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Null outside the list, e.g. for the row before the first.
     */
    public T getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Every entry of the list counts as selected: the list holds what the user has picked.
     */
    public int getSelectedCount() {
        return dataList.size();
    }

    public List<T> getSelectedResources() {
        return new ArrayList<>(dataList);
    }

    public void setOnEditStateListener(OnEditStateListener listener) {
        this.onItemCheckListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.dataChangedListener = listener;
        this.onDataSizeChangeListener = listener;
    }
}
