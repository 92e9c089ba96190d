/*
 * Shows a list of text options with a check mark on the row whose index equals selectedPosition,
 * and a divider under every row except the last. The caller passes the strings and the starting
 * selection. A tap on a row's root layout reports its position to the listener.
 * setSelectedPosition changes the check without redrawing anything.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.calnobex.dashcam.R;

import java.util.List;

public class DeviceSetAdapter extends BaseAdapter {

    private List<String> items;
    /**
     * -1 matches no row, but the constructor always replaces it with the caller's pos.
     */
    private int selectedPosition = -1;

    public DeviceSetAdapter(Context context,List<String> items, int pos){
        super(context);
        this.items = items;
        this.selectedPosition = pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHoler)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setSelectedPosition(int pos){
        // Does not notify the adapter, so rows already drawn keep their old check until they are
        // bound again.
        this.selectedPosition = pos;
    }

    public ViewHoler createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deviceset_choose,parent,false);
        return new ViewHoler(view);
    }

    public void bindItemHolder(ViewHoler holder, int pos) {
        holder.text.setText(items.get(pos));
        // Both branches set visibility, because a recycled holder keeps the check state of its
        // previous row.
        if(pos == selectedPosition){
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }
        // Example: with 3 items, only position 2 hides its divider.
        if(pos == items.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView text;
        private ImageView check;
        private LinearLayout divider;

        public ViewHoler(final View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_deviceset_item);
            text = (TextView) itemView.findViewById(R.id.tv_deviceset_item);
            check = (ImageView) itemView.findViewById(R.id.iv_deviceset_item);
            divider = (LinearLayout)itemView.findViewById(R.id.div_ll);
            // The listener sits on rootLayout rather than itemView, so only taps inside
            // rl_deviceset_item count.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }
}
