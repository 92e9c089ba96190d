/*
 * Lists RoadBookItem entries with a title, a bracketed sort order and a thumbnail, and highlights
 * the row whose folderPath equals selectedId. The selection is set either from outside through
 * setSelectedId or by tapping a row; in both cases every row is rebound so the old highlight is
 * cleared.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookItem;
import com.calnobex.dashcam.helper.GlideLoader;

public class RoadBookItemAdapter extends BaseDataAdapter<RoadBookItemAdapter.RoadBookItemHolder, RoadBookItem> {

    /**
     * Holds a folderPath, not a position; null means no row is highlighted.
     */
    private String selectedId;

    public RoadBookItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RoadBookItemHolder holder, int position) {
        holder.bind(getItemAt(position), position);
    }

    @Override
    public RoadBookItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoadBookItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_groupbook, parent, false));
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    class RoadBookItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;
        private TextView title;
        private TextView subtitle;
        int position;

        public RoadBookItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.main_imageview);
            title = itemView.findViewById(R.id.main_textview_title);
            subtitle = itemView.findViewById(R.id.main_textview_time);
            itemView.setOnClickListener(this);
        }

        private void bind(RoadBookItem item, int position) {
            this.position = position;

            title.setText(item.title);
            // The sort order is shown in brackets, e.g. 3 becomes "(3)".
            subtitle.setText("(" + item.sortOrder + ")");
            GlideLoader.loadSized(context, item.label, thumbnail, 200, 200);
            // Matching compares folderPath values, so items sharing a folderPath are all
            // highlighted.
            if (selectedId != null && item.folderPath.equals(selectedId)) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.theme_blue));
            } else {
                // Rows that are not selected get the pressed-state background back, which clears a
                // highlight left on a recycled view.
                itemView.setBackgroundResource(R.drawable.selector_click_wight_bg);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position cached by bind; the full rebind moves the highlight to this row
            // before the listener runs.
            selectedId = getItemAt(position).folderPath;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }
}
