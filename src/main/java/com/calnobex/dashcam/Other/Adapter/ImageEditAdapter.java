/*
 * Shows the same image once per filter from EditFilterProvider, as a strip of named previews in
 * which the tapped row is marked selected. Position 0 loads the image unfiltered, and every other
 * position loads it through the transformation at the same index. getFilter gives the caller the
 * GPUImageFilter for a position. The filter count sets the row count. The transformation and name
 * lists are read at the same indexes, so all three lists must share their order and length.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.image.EditFilterProvider;
import com.calnobex.dashcam.Utils.image.ImageLoader;

import app.gpuimage.GpuImageTransformation;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 图片编辑列表适配器
 */
public class ImageEditAdapter extends BaseAdapter {

    /**
     * Starts at 0, the unfiltered original.
     */
    private int selectedPosition = 0;

    /**
     * Every row loads this same path, each with its own filter.
     */
    private String imagePath;
    private EditFilterProvider editors;

    public ImageEditAdapter(Context context, String path){
        super(context);
        this.imagePath = path;
        editors = new EditFilterProvider();
    }

    public GPUImageFilter getFilter(int pos) {
        // The cast needs each entry of getFilters to be a GPUImageFilter; pos is used without a
        // range check.
        return (GPUImageFilter) editors.getFilters().get(pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEditHolder((ViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEditHolder(parent, viewType);
    }

    public ViewHolder createEditHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.albumimage_edit_item,parent,false);
        return new ViewHolder(view);
    }
    public void bindEditHolder(ViewHolder holder, int pos) {
        // position 0 shows the unfiltered original
        if (pos == 0) {
            ImageLoader.loadImage(context, imagePath, holder.image);
        } else {
            // Each transformation entry from index 1 on must be a GpuImageTransformation; the
            // entry at index 0 is never read.
            ImageLoader.loadFilteredImage(context,imagePath, (GpuImageTransformation) editors.getTransformations().get(pos), holder.image);
        }
        holder.text.setText(editors.getFilterInfo().names.get(pos));
        // Both branches set visibility, because a recycled holder keeps the mark of its previous
        // row.
        if (selectedPosition == pos) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return editors.getFilters().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text;
        private LinearLayout selectedMark;
        public ViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_albumedit_item);
            text = (TextView) itemView.findViewById(R.id.tv_albumedit_item);
            selectedMark = (LinearLayout) itemView.findViewById(R.id.ll_albumedit_select_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the new selection, calls the listener, then redraws every row so the
                    // old mark hides and the new one shows. That redraw reloads every visible
                    // preview through ImageLoader.
                    selectedPosition = getLayoutPosition();
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
