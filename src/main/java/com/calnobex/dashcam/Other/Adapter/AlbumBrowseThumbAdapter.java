/*
 * Shows a strip of ResourceBean thumbnails in which one position gets a white contour and items
 * whose type is not 1 get a video badge. setBeans supplies the list, and onCreateViewHolder and
 * onBindViewHolder pass straight to createThumbHolder and bindThumbHolder. setSelectedPosition
 * moves the contour and redraws every row. Taps report the holder position to the listener held by
 * the base adapter.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.android.commonbase.Utils.Views.ContourImageView;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.log.ErrorLogger;
import com.calnobex.dashcam.Utils.image.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowseThumbAdapter extends BaseAdapter {

    /**
     * Starts empty, so getItemCount returns 0 until setBeans is called.
     */
    private List<ResourceBean> beans = new ArrayList<>();
    /**
     * The same Context the base class keeps; binding reads its colors through it.
     */
    private Context context2;
    /**
     * Defaults to 0, so the first thumbnail has the contour until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    private ThumbnailLoader thumbnailLoader;

    public AlbumBrowseThumbAdapter(Context context) {
        super(context);
        this.context2 = context;
        thumbnailLoader = new ThumbnailLoader();
    }

    public void setBeans(List<ResourceBean> beans) {
        // Only replaces the reference; unlike setSelectedPosition it does not call
        // notifyDataSetChanged.
        this.beans = beans;
    }

    public ThumbViewHolder createThumbHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.albumbrowse_thumb_item,parent,false);
        return new ThumbViewHolder(view);
    }
    public void bindThumbHolder(ThumbViewHolder holder, int position){
        // Any exception during binding, such as a position past the end of beans, is logged and
        // the row keeps whatever it showed before.
        try {
            ResourceBean bean = beans.get(position);
            // The color is set on both branches because a recycled holder still carries the
            // contour of the row it showed last.
            if (selectedPosition == position) {
                holder.image.setContourColor(context2.getResources().getColor(R.color.color_FFFFFF));
            } else {
                holder.image.setContourColor(context2.getResources().getColor(R.color.color_00000000));
            }
            // Type 1 hides the video icon, and every other type value shows it.
            if (bean.getType() == 1) {
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
            }
            thumbnailLoader.loadThumbnail(bean, holder.image,null,true);
        }catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThumbHolder((ThumbViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbHolder(parent,viewType);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    class ThumbViewHolder extends RecyclerView.ViewHolder {
        ContourImageView image;
        ImageView videoIcon;

        public ThumbViewHolder(final View itemView) {
            super(itemView);
            image = (ContourImageView) itemView.findViewById(R.id.iv_albumbrowse_item);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_albumbrowse_video_item);

            // itemClickListener must be set before the first tap. The reported position comes from
            // getPosition.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemView,getPosition());
                }
            });
        }
    }
}
