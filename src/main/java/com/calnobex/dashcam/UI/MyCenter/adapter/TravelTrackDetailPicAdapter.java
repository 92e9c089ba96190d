/*
 * Lists picture file paths at full width, each row sized to its image's aspect ratio, with an
 * optional delete button. Paths are plain strings: addItems skips nulls and paths already in the
 * list, and joinPaths joins the list with "@@@". A delete tap removes the path at the position
 * saved in the button's tag, then rebinds all rows. setDeleteVisible shows or hides every delete
 * button by rebinding all rows.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.GlideLoader;

import java.util.List;

public class TravelTrackDetailPicAdapter extends BaseAdapter1<RecyclerView.ViewHolder, String> {

    /**
     * Read by each holder at bind time, so changing it requires the rebind done in
     * setDeleteVisible.
     */
    private boolean deleteVisible = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicHolder((PicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPicHolder(parent, viewType);
    }

    public TravelTrackDetailPicAdapter(Context context) {
        super(context);
    }

    public PicViewHolder createPicHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_track_pic, parent, false);
        PicViewHolder viewHolder = new PicViewHolder(v);
        return viewHolder;
    }

    public void bindPicHolder(PicViewHolder holder, int position) {
        String pic = (String) getItem(position);
        holder.bindPic(pic, position);
    }

    public String joinPaths() {
        try {
            StringBuffer sb = new StringBuffer();
            if (items != null) {
                for (String s : items) {
                    if (sb.length() == 0) {
                        sb.append(s);
                    } else {
                        sb.append("@@@");
                        sb.append(s);
                    }
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void setDeleteVisible(boolean b) {
        deleteVisible = b;
        notifyDataSetChanged();
    }

    private boolean containsPath(String path) {
        // A null path counts as already present, so addItems never adds one.
        if (path == null) return true;
        if (items == null) return false;
        for (String s : items) {
            if (s.equals(path)) return true;
        }
        return false;
    }

    @Override
    public void addItems(List items) {
        // Each incoming path is checked against the current list before addItem is called, which
        // keeps repeated paths out.
        if (items == null || items.size() == 0) return;
        for (int i=0,size=items.size();i<size;i++) {
            String tmp = (String)items.get(i);
            boolean contained = containsPath(tmp);
            if (!contained) {
                addItem(tmp);
            }
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView deleteIv;

        public PicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteIv = (ImageView) itemView.findViewById(R.id.deleteIv);

            imageView.setOnClickListener(this);
            deleteIv.setOnClickListener(this);
        }


        private void bindPic(String pic, int position) {
            try {
                // The picture is loaded at no more than 720 by 720, while the view's size is
                // computed separately from the file's real dimensions below.
                GlideLoader.loadSized(context, pic, imageView, 720, 720);

                // only read the image bounds to keep its aspect ratio
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pic, opts);
                int bmpWidth = opts.outWidth;
                int bmpHeight = opts.outHeight;
                // Height over width: a 1920 by 1080 file gives 0.5625; with a screen 1080 wide and
                // a 30 px margin the view is 1020 wide and 573 high.
                float bmpRatio = (float)bmpHeight / bmpWidth;

                int imageViewMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
                int imageViewWidth = ScreenUtils.getScreenWidth(context) - 2 * imageViewMargin;
                int imageViewHeight = (int)(imageViewWidth * bmpRatio);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
                imageView.setLayoutParams(params);

                // The position is saved on the button so the delete tap knows which entry to
                // remove.
                deleteIv.setTag(position);
                int visibility = deleteVisible ? View.VISIBLE : View.GONE;
                deleteIv.setVisibility(visibility);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getPosition());
                    }
                    break;

                case R.id.deleteIv:
                    // The tag holds the position from the last bind, and the full
                    // notifyDataSetChanged rebinds every row so the tags after the removed entry
                    // are renumbered.
                    int deletePos = (int)v.getTag();
                    items.remove(deletePos);
                    notifyDataSetChanged();
                    if (itemCallback != null) itemCallback.onItemsChanged(getItemCount());
                    break;
            }
        }
    }
}
