/*
 * Shows phone photo albums in a RecyclerView, each row with a cover thumbnail, a name and a photo
 * count, and highlights rows whose path matches selectedPath. Binding goes from onBindViewHolder
 * through bindAlbumViewHolder to the holder's bindItem, which reads the AlbumBean from the base
 * adapter's items. The selection is shared adapter state: a row click or setSelectedPath changes
 * it and then rebinds every row, so the highlight moves without tracking which row held it before.
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.bean.AlbumBean;
import com.calnobex.dashcam.Utils.Common.ImageLoader;

public class PhoneAlbumAdapter extends BaseAdapter1 {

    /**
     * Path of the highlighted album, compared with AlbumBean.path on every bind; null highlights
     * no row.
     */
    private String selectedPath;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PhoneAlbumAdapter(Context context) {
        super(context);
    }


    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_roadbook_phone_album, parent, false);
        return new AlbumViewHolder(view);
    }


    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        AlbumBean bean = (AlbumBean) getItem(position);
        holder.bindItem(bean, position);
    }


    /**
     * Rebinds all rows so the old highlight is cleared and the new one applied in a single pass.
     */
    public void setSelectedPath(String path) {
        this.selectedPath = path;

        notifyDataSetChanged();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;

        private TextView nameView;

        private TextView countView;

        /**
         * Adapter position captured at bind time; onClick uses it to look up the tapped album.
         */
        int position;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            coverView = (ImageView) itemView.findViewById(R.id.ivIcon);
            nameView = (TextView) itemView.findViewById(R.id.tvDirectoryName);
            countView = (TextView) itemView.findViewById(R.id.tvNum);
            itemView.setOnClickListener(this);

        }


        private void bindItem(AlbumBean bean, int position) {
            this.position = position;
            nameView.setText(bean.name);
            countView.setText("(" + bean.count + ")");

            ImageLoader.load(context, bean.coverPath, coverView, 200, 200);

            // A matching row gets a flat color and any other row gets the selector drawable back,
            // which a recycled row that was highlighted before needs.
            if (selectedPath != null && bean.path.equals(selectedPath)) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.color_2e2a35));
            } else {
                itemView.setBackgroundResource(R.drawable.sel_shape_btn4);
            }
        }

        @Override
        public void onClick(View v) {
            AlbumBean bean = (AlbumBean) getItem(position);
            // The selection is stored before the listener is called, so the listener sees the new
            // selection.
            selectedPath = bean.path;
            notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }
}
