/*
 * Runs the same single-choice check list as the language adapter, but each item is a plain String
 * that is both the label and the key. A click updates the checks, reports the position to
 * itemClickListener, and then always posts a "rxbus_change_unit" event with a null payload on
 * RxBus for whoever subscribes to that tag.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.R;

/**
 * 单位选择
 */
public class ChooseListAdapter extends BaseAdapter1 {

    /**
     * Value whose row is checked. Null checks no row.
     */
    private String selectedKey;
    /**
     * Holder currently showing the check, shared across rows so a click can clear it directly.
     */
    private ListHolder selectedHolder = null;

    public ChooseListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ListHolder) holder, position);
    }

    public ListHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_check_item, parent, false);
        return new ListHolder(view);
    }

    public void bindViewHolder(ListHolder holder, int position) {
        // Items must be Strings, because the cast throws for any other type.
        holder.bind((String) getItem(position));
    }

    public void setSelectedKey(String currentLanCode) {
        this.selectedKey = currentLanCode;
        notifyDataSetChanged();
    }

    class ListHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView nameView;
        private ImageView checkView;

        public ListHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            checkView = (ImageView) itemView.findViewById(R.id.chooseIv);
            checkView.setVisibility(View.GONE);
        }

        private void bind(String key){
            nameView.setText(key);
            int visibility = View.GONE;
            // Example: with selectedKey "km", a row labelled "km" is checked and a row labelled
            // "mi" is not.
            if (selectedKey != null && selectedKey.equals(key)) {
                visibility = View.VISIBLE;
            }
            checkView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {//默认选中项
                selectedHolder = this;
            }
        }

        @Override
        public void onClick(View v) {
            checkView.setVisibility(View.VISIBLE);
            // Identity check, so tapping the already-checked row leaves its check visible.
            if (selectedHolder != null && selectedHolder != this) {//取消掉上一个选中
                selectedHolder.checkView.setVisibility(View.GONE);
            }
            selectedHolder = this;
            // The RxBus event below is posted whether or not a listener is set, even when the
            // tapped row was already selected.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
            //发送消息
            RxBus.getInstance().post("rxbus_change_unit", (Object) null);
        }
    }


}
