/*
 * Generic RecyclerView adapter base that keeps a list of type V next to the Context and the click
 * listener. Subclasses bind rows through getItem, while setItems, addItems and addItem change the
 * list and then redraw every row with notifyDataSetChanged.
 */
package com.android.commonbase.Utils.Other;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter1<T extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<T> {
    public Context context;
    protected List<V> items;
    public OnItemClickListener itemClickListener;
    public ItemCallback itemCallback;

    public BaseAdapter1(Context context) {
        this.context = context;
        items = new ArrayList<V>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; setItems(null) can leave it null.
        return items != null ? items.size() : 0;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public V getItem(int pos){
        // Positions out of range, such as -1 or any position on an empty list, return null.
        if (pos>=0 && pos< getItemCount()) {
            return items.get(pos);
        }else{
            return null;
        }
    }

    public void setItems(List<V> items){
        // Stores the caller's list itself, so the caller's later edits show up here.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<V> items){
        // Rebuilds the list if setItems(null) left it null, so adding never hits a null list.
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(V item){
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.items.add(item);
        notifyDataSetChanged();
    }

    public List<V> getItems(){
        return this.items;
    }

    public void setOnItemClickListener(OnItemClickListener o) {
        this.itemClickListener = o;
    }

}
