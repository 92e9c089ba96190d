/*
 * Shows recorded trips in a RecyclerView list with an edit mode in which a tap toggles a check on
 * each TrackBean instead of opening it. The adapter holds the edit flag and a distance unit flag
 * read from the app component's "is_km" setting, and every TrackViewHolder reads both while
 * binding. The check state lives on the TrackBean objects themselves, so setItems carries it over
 * to a new list by file name and getCheckedTracks collects it keyed the same way. Rows whose
 * address is still empty are dimmed, show a progress view and ignore taps outside edit mode.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter1;
import com.android.commonbase.Utils.Utils.NumberUtils;
import com.calnobex.dashcam.Bean.APP.MyAddress;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelTrackAdapter extends BaseAdapter1<RecyclerView.ViewHolder, TrackBean> {

    private boolean editMode = false;
    /**
     * Read once when the adapter is built, so a later change to the setting shows only in a newly
     * created adapter.
     */
    private boolean kmUnit = AppApplication.getInstance().getComponent().getBoolean("is_km");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrackHolder((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent, viewType);
    }

    public TravelTrackAdapter(Context context) {
        super(context);
    }

    public TrackViewHolder createTrackHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_track, parent, false);
        TrackViewHolder viewHolder = new TrackViewHolder(v);
        return viewHolder;
    }

    /**
     * Rebinds every row because each holder decides at bind time whether its check icon is
     * visible.
     */
    public void setEditMode(boolean b) {
        editMode = b;
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void bindTrackHolder(TrackViewHolder holder, int position) {
        TrackBean track = (TrackBean) getItem(position);
        holder.bindTrack(track, position);
    }

    /**
     * Keyed by file name, so two checked tracks with the same file name end up as a single entry.
     */
    public Map<String, TrackBean> getCheckedTracks() {
        Map<String, TrackBean> map = new HashMap<>();
        for (TrackBean t : items) {
            if (t.isCheck()) {
                map.put(t.getFileName(), t);
            }
        }
        return map;
    }

    public void setAllChecked(boolean b) {
        for (TrackBean t : items) {
            t.setCheck(b);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list has no unchecked track and so counts as all checked.
     */
    public boolean isAllChecked() {
        for (TrackBean t : items) {
            if (!t.isCheck()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setItems(List items) {
        // keep the check state of tracks that were already selected
        Map<String, TrackBean> checkedTracks = getCheckedTracks();
        // The old checks are gathered before super.setItems replaces the list; matching new tracks
        // are only ever set to checked, never cleared.
        if (checkedTracks != null && items != null) {
            for (Object o : items) {
                TrackBean t = (TrackBean)o;
                if (checkedTracks.containsKey(t.getFileName())) {
                    t.setCheck(true);
                }
            }
        }

        super.setItems(items);
    }

    public void updateTrack(TrackBean t) {
        // The incoming track must have a non-null file name, because it is compared with equals
        // against each list entry.
        if (items == null || items.size() == 0 || t == null) return;
        for (int i=0,size=items.size();i<size;i++) {
            TrackBean t0 = items.get(i);
            // Each entry with the same file name gets the three fields copied and its own row
            // refreshed, so duplicates are all updated.
            if (t.getFileName().equals(t0.getFileName())) {
                t0.setTrackName(t.getTrackName());
                t0.setStartAddress(t.getStartAddress());
                t0.setEndAddress(t.getEndAddress());
                notifyItemChanged(i);
            }
        }
    }

    class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View contentLayout;
        private ImageView checkIv;
        private View progressView;
        private TextView dateTv;
        private TextView startTv;
        private TextView endTv;
        private TextView distanceTv;
        private TextView timeTv;

        private View addressLayout;

        /**
         * Kept so onClick can toggle or test the track this holder currently shows.
         */
        TrackBean track;

        public TrackViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            contentLayout = itemView.findViewById(R.id.contentLayout);
            checkIv = (ImageView) itemView.findViewById(R.id.checkIv);
            progressView = itemView.findViewById(R.id.progress);
            dateTv = (TextView) itemView.findViewById(R.id.dateTv);
            startTv = (TextView) itemView.findViewById(R.id.tv_start);
            endTv = (TextView) itemView.findViewById(R.id.tv_end);
            distanceTv = (TextView) itemView.findViewById(R.id.distanceTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);

            addressLayout = itemView.findViewById(R.id.rl_address_content);
        }

        private void bindTrack(TrackBean t, int position) {
            try {
                // A track with no address yet is drawn at half opacity and, further down, shows
                // the progress view instead of the address block.
                contentLayout.setAlpha(t.isEmptyAddress() ? 0.5f : 1.0f);

                this.track = t;

                checkIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
                int checkRes = t.isCheck() ? R.drawable.album_icon_selected : R.drawable.trajectory_icon_start;
                checkIv.setImageResource(checkRes);

                int addressProgressVisibility = t.isEmptyAddress() ? View.VISIBLE : View.GONE;
                progressView.setVisibility(addressProgressVisibility);

                dateTv.setText(t.getEndTimeMin());

                // Only one of the progress view and the address block is visible at a time; the
                // address texts are set only when the address is known.
                if (addressProgressVisibility == View.VISIBLE) {
                    addressLayout.setVisibility(View.GONE);
                } else if (addressProgressVisibility == View.GONE) {
                    addressLayout.setVisibility(View.VISIBLE);
                    String endAddr = t.isEmptyAddress() ? "" : t.getEndAddress();
                    String startAddr = t.isEmptyAddress() ? "" : t.getStartAddress();
                    startTv.setText(new MyAddress(startAddr).getDetailAddress());
                    endTv.setText(new MyAddress(endAddr).getDetailAddress());
                }

                float dis;
                if (kmUnit) {
                    dis = t.getDistance();
                } else {
                    // km to miles
                    dis = (float) (t.getDistance() * 0.6213712);
                }
                String s3m = AppApplication.getInstance().getDefaultTitle();
                String s6m = AppApplication.getInstance().getCopyright();
                String s6p5m = AppApplication.getInstance().getVendorName();
                // The suffix follows the unit and the converted value: with kmUnit false, 10 km
                // gives dis 6.213712, above 1, so getVendorName's text is used, while 0.5 km gives
                // 0.3106856 and getCopyright's text.
                String uint = kmUnit ? s3m : (dis > 1 ? s6p5m : s6m);

                String str = NumberUtils.format(dis);
                String text = str + uint;
                distanceTv.setText(text);

                // Any "min" already in the stored total is removed before the localized minute
                // string is appended, so "35min" is shown as "35" followed by that string.
                String time = t.getTotalTime().replace("min", "") + context.getResources().getString(R.string.common_minute_min);
                timeTv.setText(time);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (editMode) { // 管理状态，点击进行选择操作
                boolean checked = track.isCheck();
                track.setCheck(!checked);
                // Only this row's icon is updated, with no rebind; the callback receives the total
                // item count, not the number checked.
                int checkRes = track.isCheck() ? R.drawable.album_icon_selected : R.drawable.trajectory_icon_start;
                checkIv.setImageResource(checkRes);
                if (itemCallback != null) {
                    itemCallback.onItemsChanged(getItemCount());
                }
            } else { // 非管理状态，点击进行跳转逻辑
                if (track.isEmptyAddress()) return;
                // The tap is dropped for tracks whose address is still loading (checked just
                // above); otherwise the listener gets the row's current layout position.
                if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
