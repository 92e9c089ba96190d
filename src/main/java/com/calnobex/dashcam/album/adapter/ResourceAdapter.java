package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Views.ContourImageView;
import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.ThumbnailLoader;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows device media resources as thumbnails in a strip with one selected item. The selected
 * thumbnail's outline is drawn in subColor and all others in lineColor. A mark is shown on every
 * resource whose type is not 1. Thumbnails are loaded through a ThumbnailLoader owned by this
 * adapter, and a tap reports the row position through the shared listener.
 */
public class ResourceAdapter extends BaseRecyclerAdapter<ResourceAdapter.ResourceViewHolder> {

    private Context context;
    private ThumbnailLoader imageLoader;

    private List<ResourceBean> items = new ArrayList<>();
    private int selectedIndex = 0;

    public ResourceAdapter(Context context) {
        super(context);
        this.context = context;
        imageLoader = new ThumbnailLoader();
    }

    public void setItems(List<ResourceBean> items) {
        // Only the reference is replaced, so the caller must notify the adapter. A null list makes
        // getItemCount throw.
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws all rows so the previous selection's outline reverts to lineColor.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_vw_res,
                parent, false);
        ResourceViewHolder viewHolder = new ResourceViewHolder(view);
        return viewHolder;
    }

    @Override public void onBindViewHolder(ResourceViewHolder holder, int position) {
        try {
            ResourceBean res = items.get(position);
            if (selectedIndex == position) {
                holder.thumbnail.setContourColor(context.getResources().getColor(R.color.subColor));
            }
            else {
                holder.thumbnail.setContourColor(context.getResources().getColor(R.color.lineColor));
            }
            // Type 1 hides the mark. Every other type value shows it.
            if (res.getType() == 1) {
                holder.checkMark.setVisibility(View.GONE);
            }
            else {
                holder.checkMark.setVisibility(View.VISIBLE);
            }
            // Called on every bind, so a recycled view is reloaded with the resource now at this
            // position.
            imageLoader.display(res, holder.thumbnail, null, true);
        }
        catch (Exception ex)
        {
            // Any failure while binding one row is logged and swallowed, so that row may keep what
            // a recycled view last showed while the rest of the list still binds.
            ExceptionLogger.logException(ex);
        }
    }
    class ResourceViewHolder extends RecyclerView.ViewHolder {
        ContourImageView thumbnail;
        ImageView checkMark;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ContourImageView) itemView.findViewById(R.id.iw_thumbnail);
            checkMark = (ImageView) itemView.findViewById(R.id.iw_res_mark);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemView, getPosition());
                }
            });
        }
    }

}
