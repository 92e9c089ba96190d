/*
 * Shows a list of image paths in a RecyclerView, loading each one into its row through GlideLoader
 * with the animation flag set to false. The caller supplies paths with setItems and then refreshes
 * the adapter.
 */
package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount returns zero before any items are set.
     */
    private List<String> items = new ArrayList<>();

    public ImageListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // Only the reference is replaced, and no redraw is triggered, so the caller must notify
        // the adapter afterwards. A null list makes getItemCount throw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = items.get(position);
        GlideLoader.loadWithAnimation(context, path, holder.image, false);
    }

    @Override public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_vw_image,
                parent, false);
        return new ImageViewHolder(view);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView)view.findViewById(R.id.iw_content);
        }
    }

}
