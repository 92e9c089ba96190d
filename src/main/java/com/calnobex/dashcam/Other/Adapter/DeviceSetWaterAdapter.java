/*
 * Builds a list of watermark options, each an integer value with a label, and checks the row whose
 * value equals selectedValue. The constructor picks the values and their order from the simple
 * flag. It may then replace them, based on AppApplication's device type and video resolution and
 * on DeviceHandle's platform check. Rows find their label through labels.get(values.get(pos)).
 * Clicks hand the listener the same kind of number the check compares against, so callers should
 * match on values and never on indexes.
 */
package com.calnobex.dashcam.Other.Adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.device.request.DeviceHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSetWaterAdapter extends BaseAdapter {

    /**
     * Display order: a row's position indexes this list, and the entry at that index is the
     * option's value.
     */
    private List<Integer> values = new ArrayList<>();
    /**
     * Each value added to values gets a label here in the same branch, so the lookup in
     * bindItemHolder always finds one.
     */
    private Map<Integer, String> labels = new HashMap<>();
    /**
     * Compared against values, not positions; -1 matches none of 0, 1 or 2.
     */
    private int selectedValue = -1;

    public DeviceSetWaterAdapter(Context context,int value, boolean simple){
        super(context);
        this.selectedValue = value;
        // The simple set is 1 then 0; the full set is 2, 1, 0. The same resource,
        // device_wm_logo_time_speed, therefore stands for value 1 in one set and value 2 in the
        // other.
        if (simple) {
            values.add(1);
            values.add(0);
            labels.put(1,context.getResources().getString(R.string.device_wm_logo_time_speed));
            labels.put(0,context.getResources().getString(R.string.device_wm_logo_time));
        }else{
            values.add(2);
            values.add(1);
            values.add(0);
            labels.put(2,context.getResources().getString(R.string.device_wm_logo_time_speed));
            labels.put(1,context.getResources().getString(R.string.device_wm_logo_time));
            labels.put(0,context.getResources().getString(R.string.device_wm_no_display));

        }
        // Replaces either set when the device type is 0 or more or the video resolution equals
        // ProtocolCodes.resultFailCode. Both collections are cleared first, so no entry from the
        // earlier set survives.
        if (AppApplication.getInstance().getDeviceType() >= 0 || AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
            values.clear(); labels.clear();

            // New-platform devices get three values in ascending order 0, 1, 2. Other devices get
            // two, 2 then 0, with no value 1.
            if (DeviceHandle.getInstance().isNewPlatformDevice()) {
                values.add(0);
                values.add(1);
                values.add(2);
                labels.put(0,context.getResources().getString(R.string.device_watermark_off2));
                labels.put(1,context.getResources().getString(R.string.device_wm_logo_time));
                labels.put(2,context.getResources().getString(R.string.device_wm_logo_time_speed));
            }else {
                values.add(2);
                values.add(0);
                labels.put(2,context.getResources().getString(R.string.device_watermark_on));
                labels.put(0,context.getResources().getString(R.string.device_watermark_off));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHoler)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Does not notify the adapter; the check moves only when rows are bound again.
     */
    public void setSelectedValue(int value){
        this.selectedValue = value;
    }

    public ViewHoler createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deviceset_choose,parent,false);
        return new ViewHoler(view);
    }

    public void bindItemHolder(ViewHoler holder, int pos) {
        // Position to value to label. Example: in the full set, position 0 gives value 2 and the
        // device_wm_logo_time_speed label.
        holder.text.setText(labels.get(values.get(pos)));
        // The Integer from values unboxes against the int, so the comparison is numeric.
        if(values.get(pos) == selectedValue){
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }
        // Only the last row drops its divider, e.g. position 1 of the two-value set.
        if(pos == values.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView text;
        private ImageView check;
        private LinearLayout divider;

        public ViewHoler(final View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_deviceset_item);
            text = (TextView) itemView.findViewById(R.id.tv_deviceset_item);
            check = (ImageView) itemView.findViewById(R.id.iv_deviceset_item);
            divider = (LinearLayout)itemView.findViewById(R.id.div_ll);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reports the watermark value, not the list position
                    itemClickListener.onItemClick(itemView, values.get(getLayoutPosition()));
                }
            });
        }
    }
}
