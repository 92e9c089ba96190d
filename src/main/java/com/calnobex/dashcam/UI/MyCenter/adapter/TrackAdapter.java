/*
 * Lists recorded trips with their time, start and end addresses, distance and duration, and offers
 * an edit mode in which each row shows a check icon. setData carries check marks over to incoming
 * data by file name, selectAll and setEditMode redraw the whole list, and updateTrack patches the
 * name and addresses of matching rows in place. In edit mode a tap toggles the track's check and
 * notifies the check listener; otherwise a tap on a track with an address goes to the item click
 * listener. Distances use kilometres or miles according to the "is_km" setting read once in the
 * constructor.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.NumberUtils;
import com.android.commonbase.core.adapter.BaseDataAdapter;
import com.android.commonbase.core.adapter.OnItemCheckListener;
import com.calnobex.dashcam.Bean.APP.MyAddress;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackAdapter extends BaseDataAdapter<TrackAdapter.TrackHolder, TrackBean> {
    private boolean editMode = false;
    /**
     * Read only at construction, so a later change of the unit setting shows only in a new
     * adapter.
     */
    private boolean isKm;

    public TrackAdapter(Context context) {
        super(context);
        this.isKm = AppApplication.getInstance().getComponent().getBoolean("is_km");
    }

    @Override
    public void setData(List<TrackBean> data) {
        // Collected from the current dataList before it is replaced, so a track checked before a
        // reload stays checked when the new data holds a track with the same file name.
        Map<String, TrackBean> checked = getCheckedTracks();
        if (checked != null && data != null) {
            for (TrackBean track : data) {
                if (checked.containsKey(track.getFileName())) {
                    track.setCheck(true);
                }
            }
        }
        super.setData(data);
    }

    public void selectAll(boolean isSelectAll) {
        // Sets every flag, then redraws so the check icons follow.
        for (TrackBean track : dataList) {
            track.setCheck(isSelectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Keyed by file name, so two checked tracks sharing a file name leave only the later one in
     * the map.
     */
    public Map<String, TrackBean> getCheckedTracks() {
        Map<String, TrackBean> checkedMap = new HashMap<>();
        for (TrackBean track : dataList) {
            if (track.isCheck())
                checkedMap.put(track.getFileName(), track);
        }
        return checkedMap;
    }

    /**
     * An empty list counts as all checked.
     */
    public boolean isAllChecked() {
        for (TrackBean track : dataList) {
            if (!track.isCheck()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        holder.bindTrack(getItem(position), position);
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        return new TrackHolder(view);
    }

    public void updateTrack(TrackBean newTrack) {
        if (dataList == null || dataList.size() == 0 || newTrack == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            TrackBean track = dataList.get(i);
            // Every match is updated, not just the first, and each changed row is rebound on its
            // own.
            if (newTrack.getFileName().equals(track.getFileName())) {
                track.setTrackName(newTrack.getTrackName());
                track.setStartAddress(newTrack.getStartAddress());
                track.setEndAddress(newTrack.getEndAddress());
                notifyItemChanged(i);
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    class TrackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View root;
        private ImageView checkIcon;
        private View emptyView;
        private TextView timeText;
        private TextView startAddressText;
        private TextView endAddressText;
        private TextView distanceText;
        private TextView durationText;
        private View divider;
        TrackBean track;

        public TrackHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            root = itemView.findViewById(R.id.track_root);
            checkIcon = (ImageView) itemView.findViewById(R.id.track_check);
            emptyView = itemView.findViewById(R.id.track_empty);
            timeText = (TextView) itemView.findViewById(R.id.track_title);
            startAddressText = (TextView) itemView.findViewById(R.id.track_address_1);
            endAddressText = (TextView) itemView.findViewById(R.id.track_address_2);
            distanceText = (TextView) itemView.findViewById(R.id.track_kilometer);
            durationText = (TextView) itemView.findViewById(R.id.track_duration);
            divider = itemView.findViewById(R.id.track_divider);
        }

        private void bindTrack(TrackBean track, int position) {
            try {
                // Tracks with no address are drawn at half opacity.
                root.setAlpha(track.isEmptyAddress() ? 0.5f : 1.0f);
                this.track = track;
                int checkVisibility = editMode ? View.VISIBLE : View.GONE;
                checkIcon.setVisibility(checkVisibility);
                int resId = track.isCheck() ? R.mipmap.choose : R.mipmap.choose_unchecked;
                checkIcon.setImageResource(resId);

                int visibility1 = track.isEmptyAddress() ? View.VISIBLE : View.GONE;
                emptyView.setVisibility(visibility1);
                timeText.setText(track.getEndTimeMin());
                // With no address the placeholder takes the divider's place and the address texts
                // are not set.
                if (visibility1 == View.VISIBLE) {
                    divider.setVisibility(View.GONE);
                } else if (visibility1 == View.GONE) {
                    divider.setVisibility(View.VISIBLE);
                    String endAddress = track.isEmptyAddress() ? "" : track.getEndAddress();
                    String startAddress = track.isEmptyAddress() ? "" : track.getStartAddress();
                    startAddressText.setText(new MyAddress(startAddress).getDetailAddress());
                    endAddressText.setText(new MyAddress(endAddress).getDetailAddress());
                }
                // Kilometres to miles
                float distance;
                if (isKm)
                    distance = track.getDistance();
                else
                    distance = (float) (track.getDistance() * 0.6213712);
                // Unit text comes from these getters: the first for kilometres, the third above
                // 1.0 miles, the second otherwise; e.g. 3 km gives about 1.864 miles and the
                // third, 1 km about 0.621 and the second.
                String km = AppApplication.getInstance().getDefaultTitle();
                String mi = AppApplication.getInstance().getCopyright();
                String up = AppApplication.getInstance().getVendorName();
                String unit = isKm ? km : (distance > 1.0 ? up : mi);
                String content = NumberUtils.format(distance) + unit;
                distanceText.setText(content);
                // Any "min" in getTotalTime is removed before the localized minute string is
                // appended, e.g. "25min" becomes "25" followed by that string.
                String hour = track.getTotalTime().replace("min", "");
                String duration = hour + context.getResources().getString(R.string.minute_m);
                durationText.setText(duration);
            } catch (Exception e) {
                // A failure part way through leaves the rest of this row as it was last bound.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Edit mode flips the check and updates only this row's icon, then passes the
            // adapter's item count to the check listener.
            if (editMode) {
                boolean isChecked = track.isCheck();
                track.setCheck(!isChecked);
                int resId = track.isCheck() ? R.mipmap.choose : R.mipmap.choose_unchecked;
                checkIcon.setImageResource(resId);
                OnItemCheckListener listener = TrackAdapter.this.onItemCheckListener;
                if (listener != null) {
                    listener.onCheckChanged(TrackAdapter.this.getItemCount());
                }
            } else {
                // Outside edit mode, tracks with no address ignore taps.
                if (track.isEmptyAddress()) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
