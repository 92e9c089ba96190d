/*
 * Shows a grid of local ResourceBean pictures in which the user checks up to maxSelectCount items,
 * with the check flag stored on each bean. A tap on the picture or on its select mark first passes
 * through canToggle, which counts the checked beans across the whole list before allowing a new
 * check. The tap then flips the flag, shows or hides the mark, and notifies the click listener and
 * the item callback. getSelectedPaths later joins the local original paths of the checked beans
 * with "@@@". A route-selection layout appears only for beans marked as tracks, and only when the
 * adapter was built with source type 1002.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.widget.ToastHelper;
import com.calnobex.dashcam.Utils.image.ImageLoader;

public class TravelTrackDetailChoosePicAdapter extends BaseAdapter1 {

    private int maxSelectCount = 10;
    private boolean multiSelect;
    private int sourceType;
    private ToastHelper toastHelper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChoosePicHolder((ChoosePicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChoosePicHolder(parent, viewType);
    }

    public TravelTrackDetailChoosePicAdapter(Context context, boolean multiSelect, int sourceType, ToastHelper toastHelper) {
        super(context);
        this.multiSelect = multiSelect;
        this.sourceType = sourceType;
        this.toastHelper = toastHelper;
    }

    public ChoosePicViewHolder createChoosePicHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_track_choose_pic, parent, false);
        ChoosePicViewHolder viewHolder = new ChoosePicViewHolder(v);
        return viewHolder;
    }

    public String getSelectedPaths() {
        try {
            StringBuilder sb = new StringBuilder();
            for (Object o : items) {
                ResourceBean res = (ResourceBean) o;
                if (res.isCheck()) {
                    if (sb.length() == 0) {
                        sb.append(res.getOriginalUrlLocal());
                    } else {
                        sb.append("@@@");
                        sb.append(res.getOriginalUrlLocal());
                    }
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public int getCheckedCount() {
        int count = 0;
        // A null list is reported as zero checked pictures.
        if (items == null) return count;
        for (Object o : items) {
            ResourceBean res = (ResourceBean) o;
            if (res.isCheck()) count++;
        }
        return count;
    }

    public void bindChoosePicHolder(ChoosePicViewHolder holder, int position) {
        ResourceBean resource = (ResourceBean) getItem(position);
        holder.bindResource(resource, position);
        // the route selection is only offered for source type 1002
        if (sourceType == 1002 && resource.isTrack()) {
            holder.selectRouteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectRouteLayout.setVisibility(View.GONE);
        }
    }

    class ChoosePicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView selectIv;

        private LinearLayout selectRouteLayout;// 选择路书布局

        ResourceBean resource;
        /**
         * Captured at bind time and passed to the click listener instead of looking the position
         * up again when tapped.
         */
        int position;

        public ChoosePicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            selectIv = (ImageView) itemView.findViewById(R.id.selectIv);
            selectRouteLayout = (LinearLayout) itemView.findViewById(R.id.selectRouteLL);

            imageView.setOnClickListener(this);
            selectIv.setOnClickListener(this);
        }


        /**
         * Unchecking is always allowed; checking is refused with a toast once the count reaches
         * the limit, so with 10 checked an eleventh tap on an unchecked picture changes nothing.
         */
        private boolean canToggle() {
            if (resource.isCheck()) {
                return true;
            }
            if (getCheckedCount() == maxSelectCount) {
                String tips = context.getResources().getString(R.string.roadbook_select_photos_max);
                toastHelper.setText(tips).show();
                return false;
            }
            return true;
        }

        private void bindResource(ResourceBean r, int position) {
            try {
                this.resource = r;
                this.position = position;

                String pic = r.getOriginalUrlLocal();
                // Loads from the local original path; a failure here is caught below and skips the
                // select-mark update.
                ImageLoader.loadImage(context, pic, imageView, false);

                int selectVisibility = r.isCheck() ? View.VISIBLE : View.GONE;
                selectIv.setVisibility(selectVisibility);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                case R.id.selectIv:

                    // The limit check must come before the flip, because canToggle reads the
                    // bean's current state.
                    if (!canToggle()) {
                        return;
                    }

                    boolean checked = resource.isCheck();
                    resource.setCheck(!checked);
                    int selectVisibility = resource.isCheck() ? View.VISIBLE : View.GONE;
                    selectIv.setVisibility(selectVisibility);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }

                    // The callback receives the total item count; receivers can call
                    // getCheckedCount for the number selected.
                    if (itemCallback != null) itemCallback.onItemsChanged(getItemCount());
                    break;
            }
        }
    }
}
