/*
 * Lists devices from the list given to setDevices, showing each device's display name and image.
 * The first time row 0 binds without error, the adapter performs a click on it. That click goes
 * through the holder to itemClickListener, so the first device is picked once without user input.
 * Names fall back from the configured device name to the colon-free MAC and then to an empty
 * string. Images fall back to a default drawable. Each helper logs any exception and returns its
 * current value.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.device.DeviceImageProvider;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.log.ErrorLogger;

import java.util.List;

/**
 * 设备列表
 */
public class ExtensionDeviceAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<DeviceInfoBean> devices;
    /**
     * Cleared after the first automatic click, so later binds of row 0 do not click again for the
     * life of this adapter.
     */
    private boolean autoClickFirst = true;
    private Context context;

    public ExtensionDeviceAdapter(Context context, Activity activity, RecyclerView views) {
        super(context);
        this.activity = activity;
        this.context = context;
    }


    /**
     * Keeps the caller's list as given. getItemCount reads it directly, so it must be set before
     * the RecyclerView asks for the count. Changes appear only after a notify call.
     */
    public void setDevices( List<DeviceInfoBean> set) {
        this.devices = set;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_extension_device, parent, false);
        return new ExtensionDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ExtensionDeviceHolder loadHolder = (ExtensionDeviceHolder) holder;
            loadHolder.nameView.setText(getDisplayName(getDevice(position)));
            loadHolder.iconView.setImageResource(getDeviceImage(getDevice(position)));
            // If performClick throws, the exception is caught below before the flag is cleared, so
            // the next bind of row 0 tries again.
            if (autoClickFirst && position == 0) {
                // performClick runs the holder's onClick, which forwards to itemClickListener as a
                // real tap would.
                holder.itemView.performClick();
                autoClickFirst = false;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public int getItemCount() {
        // Throws if setDevices has not been called with a list.
        return devices.size();
    }

    private class ExtensionDeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;

        public ExtensionDeviceHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_device);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no null check here, so itemClickListener must be set before any click,
            // including the automatic one.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    public DeviceInfoBean getDevice(int position) {
        return devices.get(position);
    }


    /**
     * 获取设备昵称
     */
    public String getDisplayName(DeviceInfoBean deviceInfoBean) {
        // Holds the result despite its name: the device name, or the MAC, or an empty string when
        // the bean or its settings bean is null.
        String mac = "";
        try {
            if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null) {
                if (!TextUtils.isEmpty(deviceInfoBean.getDeviceSetInfoBean().getDeviceName())) {
                    mac = deviceInfoBean.getDeviceSetInfoBean().getDeviceName();
                } else {
                    if (deviceInfoBean.getMac() != null) {
                        // Example: a MAC "AA:BB:CC:DD:EE:FF" with no device name gives
                        // "AABBCCDDEEFF".
                        mac = deviceInfoBean.getMac().replace(":", "");
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return mac;
    }

    /**
     * GET设备图片
     */
    public int getDeviceImage(DeviceInfoBean deviceInfoBean) {
        // Default image returned when the bean or its settings bean is null, or when the lookup
        // throws.
        int imageResource = R.drawable.img_test_009;
        try {
            if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null) {
                // The guard checks the settings bean, but the image is keyed by the firmware
                // device number. If getFWInfoBean returns null, the exception is logged and the
                // default is kept.
                imageResource = DeviceImageProvider.getInstance().getDeviceImageRes(deviceInfoBean.getFWInfoBean().getFirmDeviceNum());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return imageResource;
    }
}
