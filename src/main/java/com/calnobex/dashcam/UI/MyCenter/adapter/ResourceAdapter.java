/*
 * Shows local images as checkable thumbnails with at most maxCount checked at once. A tap on a
 * thumbnail or its check icon goes through confirmSelection, which refuses a new check once the
 * limit is reached and shows a message through the picker page, then flips the bean's check flag
 * and updates only that row. Each toggle is reported to the item click listener and to the check
 * listener, which setCallback builds around an OnSelectionChangeListener. getCheckedCount and
 * getCheckedUrls scan the check flags in dataList to read back the selection.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.android.commonbase.core.adapter.OnItemCheckListener;
import com.android.commonbase.core.listener.OnSelectionChangeListener;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.TrackImagePickerPage;
import com.calnobex.dashcam.helper.GlideLoader;

public class ResourceAdapter extends BaseDataAdapter<ResourceAdapter.ResourceHolder, ResourceBean> {
    /**
     * Picker page, used only by confirmSelection to show the limit message.
     */
    private TrackImagePickerPage callback;
    /**
     * Limit compared with the checked count in confirmSelection.
     */
    private int maxCount = 10;
    /**
     * When this is 1002 the mock layout shows on items whose bean reports isTrack; for any other
     * type it is always hidden.
     */
    private int type;

    public ResourceAdapter(Context context, boolean isList, int type, TrackImagePickerPage callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    /**
     * The picker hears each check change as a selection change.
     */
    public void setCallback(final OnSelectionChangeListener listener) {
        // Replaces any check listener set earlier, so only the most recent
        // OnSelectionChangeListener hears changes.
        this.onItemCheckListener = new OnItemCheckListener() {
            @Override
            public void onCheckChanged(int count) {
                // Forwards the number given by ResourceHolder.onClick unchanged.
                listener.onSelectionChanged(count);
            }
        };
    }

    public int getCheckedCount() {
        int count = 0;
        // A null list counts as zero checked.
        if (dataList != null) {
            for (ResourceBean resource : dataList) {
                if (resource.isCheck()) {
                    count++;
                }
            }
        }
        return count;
    }

    // Local paths of the checked resources, separated by "@@@"
    public String getCheckedUrls() {
        // With checked paths "a.jpg" then "b.jpg" this returns "a.jpg@@@b.jpg"; none checked gives
        // "", and a null dataList throws inside the try and also gives "".
        try {
            StringBuilder sb = new StringBuilder();
            for (ResourceBean resource : dataList) {
                if (!resource.isCheck()) {
                    continue;
                }
                if (sb.length() == 0) {
                    sb.append(resource.getOriginalUrlLocal());
                } else {
                    sb.append("@@@").append(resource.getOriginalUrlLocal());
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onBindViewHolder(ResourceHolder holder, int position) {
        ResourceBean resource = getItem(position);
        holder.bindResource(resource, position);
        if (type == 1002) {
            if (resource.isTrack()) {
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        } else {
            holder.layout.setVisibility(View.GONE);
        }
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tracks_resource_image, parent, false);
        return new ResourceHolder(view);
    }

    class ResourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbView;
        private ImageView checkIcon;
        private LinearLayout layout;
        /**
         * Bean and position stored by the last bind; onClick toggles this bean and reports this
         * position.
         */
        ResourceBean resource;
        int position;

        public ResourceHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbView = (ImageView) itemView.findViewById(R.id.item_track_resource_thumb);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_track_resource_check);
            layout = (LinearLayout) itemView.findViewById(R.id.item_track_resource_mock_layout);
            // Thumbnail and check icon share the row's handler; onClick acts only on their two
            // ids, so a tap elsewhere on the row does nothing.
            thumbView.setOnClickListener(this);
            checkIcon.setOnClickListener(this);
        }

        private void bindResource(ResourceBean resource, int position) {
            try {
                this.resource = resource;
                this.position = position;
                String url = resource.getOriginalUrlLocal();
                // Loads the thumbnail from the bean's local original path.
                GlideLoader.loadWithAnimation(context, url, thumbView, false);
                int visibility = resource.isCheck() ? View.VISIBLE : View.GONE;
                checkIcon.setVisibility(visibility);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unchecking is always allowed; a new check is refused once the count equals maxCount, so
         * with 10 checked an eleventh tap passes the limit string to the picker's queryByTag,
         * shows the result and returns false.
         */
        private boolean confirmSelection() {
            if (!resource.isCheck()) {
                int checkedCount = getCheckedCount();
                if (checkedCount == ResourceAdapter.this.maxCount) {
                    String select_image_max_count = ResourceAdapter.this.context.getResources().getString(R.string.select_image_max_count);
                    callback.queryByTag(select_image_max_count).show();
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_track_resource_thumb:
                case R.id.item_track_resource_check:
                    if (!confirmSelection()) {
                        return;
                    }
                    // Flips the flag and updates only this row's icon, without rebinding the list.
                    boolean isCheck = resource.isCheck();
                    resource.setCheck(!isCheck);
                    int visibility = resource.isCheck() ? View.VISIBLE : View.GONE;
                    checkIcon.setVisibility(visibility);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                    OnItemCheckListener listener = ResourceAdapter.this.onItemCheckListener;
                    if (listener != null) {
                        listener.onCheckChanged(ResourceAdapter.this.getItemCount());
                    }
                    break;
            }
        }
    }
}
