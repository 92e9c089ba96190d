/*
 * Fills a horizontal filter picker in which every row previews the same image at path. Row 0 shows
 * the image unfiltered and every other row shows it through the filter at that index from
 * FilterManager. A tap stores the row as selectedIndex, tells the shared listener, then redraws
 * every row so the highlight moves. Callers use getFilterAt with the reported position to get the
 * filter to apply.
 */
package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.FilterManager;
import com.calnobex.dashcam.helper.GlideLoader;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 *This adapter is used to bind data to the filter list
 */

public class FilterAdapter extends BaseRecyclerAdapter<FilterAdapter.FilterViewHolder> {

    private String path;
    /**
     * Row 0, the unfiltered image, is highlighted until the user taps another row.
     */
    private int selectedIndex = 0;

    private FilterManager dataSource;

    public class FilterViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private TextView label;
        private LinearLayout container;

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iw_item);
            label = (TextView) itemView.findViewById(R.id.vw_filter_label);
            container = (LinearLayout) itemView.findViewById(R.id.vw_container);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The index is stored before the listener runs, so a listener reading
                    // selection state sees the new row.
                    selectedIndex = getLayoutPosition();
                    listener.onItemClick(itemView, getLayoutPosition());
                    // Every row is redrawn, not just the two that changed, so the old highlight is
                    // cleared wherever it was bound.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public FilterAdapter(Context context, String path) {
        super(context);
        this.path = path;
        dataSource = new FilterManager();
    }

    @Override public void onBindViewHolder(FilterViewHolder holder, int position) {
        // the first item shows the original image
        if (position == 0) {
            GlideLoader.loadSimple(context, path, holder.image);
        }
        else {
            // The filter item at this index is cast to a Glide transformation, so every entry past
            // index 0 must be of that type or binding throws ClassCastException.
            GlideLoader.loadWithTransformation(context, path,
                    (app.gpuimage.GpuImageTransformation)dataSource.getFilterItems().get(position), holder.image);
        }
        // Labels come from a separate table indexed by the same position, so it must have at least
        // as many entries as getFilters().
        holder.label.setText(dataSource.buildFilterTable().filterItems.get(position));

        // Only the selected row shows its container, so exactly one row is highlighted when
        // selectedIndex is in range.
        if (selectedIndex == position) {
            holder.container.setVisibility(View.VISIBLE);
        }
        else {
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_vw_filter,
                parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    @Override public int getItemCount() {
        return dataSource.getFilters().size();
    }

    public GPUImageFilter getFilterAt(int index) {
        // The entry is cast to a GPUImageFilter, so it must be of that type, and an index outside
        // the list throws.
        return (GPUImageFilter) dataSource.getFilters().get(index);
    }

}
