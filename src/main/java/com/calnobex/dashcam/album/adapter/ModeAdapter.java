/*
 * Lists capture-mode choices as rows with a check mark on the current one. Each row stands for an
 * integer mode value: keys gives the row order and labels gives each value's text. A tap reports
 * that value, not the row index, through the shared listener. The constructor first picks a
 * default set of values from packagemode. It then replaces that set with a device-specific one
 * when a device type is known or the video resolution equals the failure code.
 */
package com.calnobex.dashcam.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.config.ProtocolCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeAdapter extends BaseRecyclerAdapter<ModeAdapter.ModeViewHolder> {

    /**
     * Row order of mode values. Position n shows the mode keys.get(n).
     */
    private List<Integer> keys;
    private Map<Integer, String> labels;
    /**
     * A mode value, not a position. -1 matches no key, so no row is checked.
     */
    private int selectedValue = -1;

    public class ModeViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout root;
        private TextView label;
        private ImageView check;
        private LinearLayout divider;

        public ModeViewHolder(View itemView) {
            super(itemView);
            root  = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            label = (TextView) itemView.findViewById(R.id.vw_item_label);
            check = (ImageView) itemView.findViewById(R.id.iw_check);
            divider = (LinearLayout) itemView.findViewById(R.id.vw_item_divider);
            root.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // reports the mode value, not the list position
                    listener.onItemClick(itemView, keys.get(getLayoutPosition()));
                }
            });
        }
    }

    public ModeAdapter(Context context, int value, boolean packagemode) {
        super(context);
        keys = new ArrayList<>();
        labels = new HashMap<>();
        this.selectedValue = value;
        // Package mode offers only two values, 1 driver and 0 normal. Otherwise 2 driver, 1 normal
        // and 0 parkview are offered, each in descending order.
        if (packagemode) {
             keys.add(1);
             keys.add(0);
             labels.put(1, context.getResources().getString(R.string.title_video_capture_mode_driver));
             labels.put(0, context.getResources().getString(R.string.title_video_capture_mode_normal));

        }else{
            keys.add(2);
            keys.add(1);
            keys.add(0);
            labels.put(2,context.getResources().getString(R.string.title_video_capture_mode_driver));
            labels.put(1,context.getResources().getString(R.string.title_video_capture_mode_normal));
            labels.put(0,context.getResources().getString(R.string.title_video_capture_mode_parkview));
        }

        // device-specific options replace the defaults
        if (AppApplication.getInstance().getDeviceType() >=0|| AppApplication.getInstance().getVideoResolution()==ProtocolCodes.resultFailCode){
            keys.clear();
            labels.clear();
            if (DeviceHandle.getInstance().isNewPlatformDevice()) {
                keys.add(0);
                keys.add(1);
                keys.add(2);
                labels.put(0,context.getResources().getString(R.string.title_video_capture_mode_off));
                labels.put(1,context.getResources().getString(R.string.title_video_capture_mode_normal));
                labels.put(2,context.getResources().getString(R.string.title_video_capture_mode_driver));
            }else{
                keys.add(2);
                keys.add(0);
                labels.put(2,context.getResources().getString(R.string.front_and_back_camera));
                labels.put(0,context.getResources().getString(R.string.front_camera));
            }


        }

    }

    @Override public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_vw_quality,
                parent, false);
        ModeViewHolder viewHolder = new ModeViewHolder(view);
        return viewHolder;
    }

    public void setSelectedValue(int value) {
        // Only stores the value, and rows show it on their next bind, so the caller must refresh
        // the adapter.
        this.selectedValue = value;
    }

    @Override public int getItemCount() {
        return keys.size();
    }

    @Override public void onBindViewHolder(ModeViewHolder holder, int position) {
        // keys and labels are filled together, so every key has a label.
        holder.label.setText(labels.get(keys.get(position)));
        // The Integer key is unboxed for the comparison. With keys [2, 1, 0] and selectedValue 1,
        // only the second row shows its check.
        if (keys.get(position) == selectedValue) {
            holder.check.setVisibility(View.VISIBLE);
        }
        else {
            holder.check.setVisibility(View.GONE);
        }
        // The last row hides its divider so no line trails the list.
        if (position == (keys.size() - 1)) {
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }
}
