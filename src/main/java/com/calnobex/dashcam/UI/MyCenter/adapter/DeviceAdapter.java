/*
 * Shows the app's devices as rows with a display name and a product icon. setDevices must supply a
 * non-null list before the RecyclerView lays out, since getItemCount and getItem read it directly.
 * Names come from the device's settings name, falling back to its MAC without colons, and icons
 * are looked up from the firmware device number, with a default. On the first bind of position 0
 * the adapter clicks that row itself, so the item click listener receives the first device as if
 * it had been tapped.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.resource.config.ResourceConfig;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.List;

public class DeviceAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private List<DeviceInfoBean> devices;
    /**
     * Stays true until position 0 has been bound once, so later rebinds of that row don't click it
     * again.
     */
    private boolean firstBind = true;
    private Activity activity;

    public DeviceAdapter(Context context, Activity activity, RecyclerView recyclerView) {
        super(context);
        this.activity = activity;
    }

    public DeviceInfoBean getItem(int position) {
        return devices.get(position);
    }

    public void setDevices(List<DeviceInfoBean> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            DeviceHolder deviceHolder = (DeviceHolder) holder;
            deviceHolder.nameText.setText(getDeviceName2(getItem(position)));
            deviceHolder.iconView.setImageResource(getDeviceIcon(getItem(position)));
            // Select the first device once, on the first bind
            if (firstBind && position == 0) {
                // performClick runs DeviceHolder.onClick, which needs the item click listener set;
                // if anything throws, the catch logs it and firstBind stays true, so the next bind
                // of position 0 tries again.
                holder.itemView.performClick();
                firstBind = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_device, parent, false);
        return new DeviceHolder(view);
    }

    /**
     * Returns the settings name when non-empty, else the MAC with colons removed, e.g.
     * "AA:BB:CC:11:22:33" gives "AABBCC112233"; returns "" when the device or its settings bean is
     * null.
     */
    public String getDeviceName2(DeviceInfoBean device) {
        String name = "";
        try {
            if (device != null && device.getDeviceSetInfoBean() != null) {
                if (!TextUtils.isEmpty(device.getDeviceSetInfoBean().getDeviceName())) {
                    name = device.getDeviceSetInfoBean().getDeviceName();
                } else {
                    if (device.getMac() != null)
                        name = device.getMac().replace(":", "");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return name;
    }

    public int getDeviceIcon(DeviceInfoBean device) {
        // Default icon kept when the device or its settings are null or when the lookup throws.
        int icon = R.mipmap.product_001;
        try {
            // Only the settings bean is null-checked here; a null firmware bean throws inside the
            // try and leaves the default.
            if (device != null && device.getDeviceSetInfoBean() != null) {
                //设备图标
                icon = ResourceConfig.getInstance().getSelectedIconIdByCode(device.getFWInfoBean().getFirmDeviceNum());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return icon;
    }

    private class DeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameText;

        public DeviceHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_setting_device_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_setting_device_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Called without a null check, so onItemClickListener must be set before rows are
            // clicked or auto-selected.
            onItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
