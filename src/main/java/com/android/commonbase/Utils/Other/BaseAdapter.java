/*
 * Holds the Context and row-click listener that its RecyclerView adapter subclasses share; each
 * subclass creates and binds its own holders and calls itemClickListener when a row is tapped.
 */
package com.android.commonbase.Utils.Other;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>{
    public Context context;
    public OnItemClickListener itemClickListener;

    public BaseAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener o){
        this.itemClickListener = o;
    }
}
