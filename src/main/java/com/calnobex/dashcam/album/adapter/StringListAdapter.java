/*
 * Shows a list of strings as selectable rows using the same row layout as the mode list, with a
 * check on the row at selectedPosition and no divider under the last row. Selection here is by
 * position, and a tap reports the row index through the shared listener.
 */
package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.R;

import java.util.List;

/**
 *This adapter is used to bind data to the vw_quality list
 */

public class StringListAdapter extends BaseRecyclerAdapter<StringListAdapter.StringViewHolder> {

    private List<String> items;

    public class StringViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout root;
        private TextView label;
        private ImageView check;
        private LinearLayout divider;

        public StringViewHolder(View itemView) {
            super(itemView);
            root  = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            label = (TextView) itemView.findViewById(R.id.vw_item_label);
            check = (ImageView) itemView.findViewById(R.id.iw_check);
            divider = (LinearLayout) itemView.findViewById(R.id.vw_item_divider);
            root.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }
    }

    /**
     * -1 or any index outside the list leaves every row unchecked.
     */
    private int selectedPosition = -1;

    public StringListAdapter(Context context, List<String> items, int selectedPosition) {
        super(context);
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index, and the check moves when rows are next bound, so the caller must
        // refresh the adapter.
        this.selectedPosition = position;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        // Matching is by index, so duplicate strings at other positions are never checked.
        if (position == selectedPosition) {
            holder.check.setVisibility(View.VISIBLE);
        }
        else {
            holder.check.setVisibility(View.GONE);
        }
        // Hiding the divider on the last row keeps a line from showing below the final item. With
        // three items, only position 2 hides it.
        if (position == (items.size() - 1)) {
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_vw_quality,
                parent, false);
        StringViewHolder viewHolder = new StringViewHolder(view);
        return viewHolder;
    }

}
