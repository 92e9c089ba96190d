/*
 * Shows the photos of one album in a RecyclerView, where each tap toggles a photo's selected flag
 * and its check icon. The host supplies a SelectionChecker that can refuse a new selection, and it
 * gets an item click after each toggle. Binding flows from onBindViewHolder through
 * bindImageViewHolder to ImageViewHolder.bindItem, which loads a 200×200 thumbnail through
 * ImageLoader and shows the icon from PhotoItem.isSelected().
 */
package com.calnobex.dashcam.UI.RoadBook.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.bean.PhotoItem;
import com.calnobex.dashcam.Utils.Common.ImageLoader;

public class PhoneAlbumImageAdapter extends BaseAdapter1 {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PhoneAlbumImageAdapter(Context context) {
        super(context);
    }


    public PhoneAlbumImageAdapter.ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_track_choose_pic, parent, false);
        return new PhoneAlbumImageAdapter.ImageViewHolder(view);
    }


    public void bindImageViewHolder(PhoneAlbumImageAdapter.ImageViewHolder holder, int position) {
        PhotoItem bean = (PhotoItem) getItem(position);
        holder.bindItem(bean, position);
    }

    /**
     * Consulted only when an unselected photo is tapped, so it must be set before such a tap;
     * deselecting never calls it.
     */
    private SelectionChecker selectionChecker;

    public void setSelectionChecker(SelectionChecker selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        private ImageView selectIcon;

        LinearLayout routeLayout;

        PhotoItem item;

        int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // Starts the view with bg_img before any image is loaded into it.
            imageView.setImageResource(R.drawable.bg_img);
            selectIcon = (ImageView) itemView.findViewById(R.id.selectIv);
            routeLayout = (LinearLayout) itemView.findViewById(R.id.selectRouteLL);

            imageView.setOnClickListener(this);
            selectIcon.setOnClickListener(this);
            // The route selector in this layout stays hidden in this adapter.
            routeLayout.setVisibility(View.GONE);
        }


        private void bindItem(PhotoItem bean, int position) {
            item = bean;
            this.position = position;

            ImageLoader.load(context, bean.path, imageView, 200, 200);

            int visable = bean.isSelected() ? View.VISIBLE : View.GONE;
            selectIcon.setVisibility(visable);
        }

        /**
         * Unselecting is always allowed; selecting asks the checker. For example, with a limit of
         * 9 photos the checker can return false once 9 are selected, and the tap then does
         * nothing.
         */
        private boolean canToggleSelection() {
            if (item.isSelected()) {
                return true;
            } else {
                return selectionChecker.canSelect();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Taps on the photo and on the check icon are handled alike.
                case R.id.imageView:
                case R.id.selectIv:
                    if (!canToggleSelection()) {
                        return;
                    }
                    //toggle selection
                    boolean b = item.isSelected();
                    // Flips the flag on the PhotoItem itself and updates only this row's icon,
                    // with no adapter-wide rebind. The listener runs after the flag has changed,
                    // so it can read the new state.
                    item.setSelected(!b);
                    int visable = item.isSelected() ? View.VISIBLE : View.GONE;
                    selectIcon.setVisibility(visable);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
            }
        }


    }


    /**
     * Lets the host cap or veto new selections without the adapter knowing the rule.
     */
    public interface SelectionChecker {
        //return if allow to selection
        boolean canSelect();
    }
}
