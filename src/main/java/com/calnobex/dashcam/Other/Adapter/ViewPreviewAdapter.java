/*
 * Shows a preview image for each path given to setPaths, with no click handling. It extends
 * RecyclerView.Adapter directly, and onCreateViewHolder and onBindViewHolder pass straight to
 * createPreviewHolder and bindPreviewHolder. getItemCount follows whatever list is current.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewPreviewAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so no rows show before setPaths is called.
     */
    private List<String> paths = new ArrayList<>();

    public ViewPreviewAdapter(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        // Replaces the reference without notifying the adapter, so rows already drawn stay as they
        // were until a refresh.
        this.paths = paths;
    }
    public PreviewViewHolder createPreviewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_cut_thumb,parent,false);
        return new PreviewViewHolder(view);
    }
    public void bindPreviewHolder(PreviewViewHolder holder, int pos){
        // pos indexes paths directly, so the list must not shrink while rows are bound without the
        // adapter being refreshed.
        ImageLoader.loadPreview(context,paths.get(pos),holder.image, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreviewHolder((PreviewViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public PreviewViewHolder(View view){
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_videocut_item);
        }
    }
}
