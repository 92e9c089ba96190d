/*
 * Shows a list of image file paths in a RecyclerView, one photo per row, each row as wide as the
 * screen minus a dimension offset taken twice, with a height that follows the file's aspect ratio.
 * The paths live in the base adapter's dataList. Each row has a delete button that removes its own
 * path, and one deleteVisible flag controls that button for every row. The base adapter's
 * listeners hear about removals and photo taps. joinPaths flattens the same list into one string.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.GlideLoader;

public class PhotoAdapter extends BaseDataAdapter<PhotoAdapter.ViewHolder, String> {

    /**
     * Read by every bind, so changing it through setDeleteVisible has to rebind all rows for the
     * buttons to update.
     */
    private boolean deleteVisible = true;

    public PhotoAdapter(Context mContext) {
        super(mContext);

    }

    public String joinPaths() {
        try {
            StringBuffer sb = new StringBuffer();
            if (dataList != null) {
                for (String path : dataList) {
                    // An empty buffer marks the first path, so no separator is written before it.
                    if (sb.length() == 0) {
                        sb.append(path);
                    } else {
                        sb.append("@@@");
                        sb.append(path);
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindPhoto(getItem(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row root gets the parent's layout params, but does
        // not attach it, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492977, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Refreshes every row because each holder reads the flag only in bindPhoto.
     */
    public void setDeleteVisible(boolean visible) {
        deleteVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it can reach the adapter's context, list, flag and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photoView;
        private ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            photoView = itemView.findViewById(R.id.photoView);
            deleteButton = itemView.findViewById(R.id.button_delete);

            photoView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        private void bindPhoto(String path, int position) {
            try {
                // The image itself is loaded at 720x720. The decode below reads only the file's
                // pixel size, which is used for the view's layout.
                GlideLoader.loadSized(mContext, path, photoView, 720, 720);

                // Only read the image size to keep its aspect ratio
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // For example, a width of 1000 and a 4000x3000 photo give h = 1000 * (3000 / 4000)
                // = 750.
                int w = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(2131165347) * 2;
                int h = (int) (w * ((float) options.outHeight / (float) options.outWidth));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                photoView.setLayoutParams(layoutParams);

                // The tag stores the bound position, and onClick reads it back to know which path
                // to remove.
                deleteButton.setTag(position);
                int vis = deleteVisible ? View.VISIBLE : View.GONE;
                deleteButton.setVisibility(vis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View v) {
            // A click on a view whose id matches neither case does nothing.
            int id = v.getId();
            switch (id) {
                case R.id.button_delete: {
                    // Removes the path at the position stored at bind time. It then refreshes
                    // every row so each tag is rebound to its new position, and reports the new
                    // count.
                    int position = (int) v.getTag();
                    dataList.remove(position);
                    notifyDataSetChanged();

                    if (PhotoAdapter.this.onDataSizeChangeListener != null) {
                        PhotoAdapter.this.onDataSizeChangeListener.onDataSizeChanged(getItemCount());
                    }
                    break;
                }
                case R.id.photoView: {
                    if (PhotoAdapter.this.onItemClickListener != null) {
                        // Photo taps go to the adapter's item listener along with this holder's
                        // position.
                        PhotoAdapter.this.onItemClickListener.onItemClick(v, getPosition());
                    }
                }

            }


        }


    }
}
