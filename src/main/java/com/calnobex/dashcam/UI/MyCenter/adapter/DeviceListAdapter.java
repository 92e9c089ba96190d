/*
 * Lists stored devices, marking the currently chosen one with a check and showing an arrow on rows
 * whose MAC is empty or matches the Wi-Fi helper's BSSID. The constructor gives the passed
 * RecyclerView a vertical LinearLayoutManager, so callers need not set one. Each bind reads the
 * saved "device_mac" value and the app's downloading flag, so the chosen row's name turns red
 * while a download is running. Taps on the row or its name container go to the item click listener
 * unless MediaUtils reports a throttled click.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.ui.adapter.BaseRecyclerAdapter;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.List;

public class DeviceListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private List<DeviceInfoBean> devices;
    private Activity activity;
    /**
     * Kept for colour lookups and for building the WifiHelper during binding.
     */
    private Context context;

    public DeviceListAdapter(Context context, Activity activity, RecyclerView recyclerView) {
        super(context);
        // A LinearLayoutManager built from a context alone lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.activity = activity;
        this.context = context;
    }

    public void setDevices(List<DeviceInfoBean> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        // setDevices must have supplied a non-null list before the RecyclerView asks for the
        // count.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            DeviceListHolder deviceHolder = (DeviceListHolder) holder;
            // Read again on every bind, so a change of chosen device shows after the next refresh.
            String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
            deviceHolder.macText.setText(getDeviceName3(devices.get(position)));
            // getMac must be non-null; otherwise the catch logs the exception and the rest of this
            // row's binding is skipped.
            if (devices.get(position).getMac().equals(macAddress)) {
                deviceHolder.checkIcon.setVisibility(View.VISIBLE);
                // Only the chosen row can turn red, and only while the app reports a download in
                // progress; every other case uses the grey colour.
                if (AppApplication.getInstance().getDownloading())
                    deviceHolder.macText.setTextColor(context.getResources().getColor(R.color.red));
                else
                    deviceHolder.macText.setTextColor(context.getResources().getColor(R.color.greyAlpha90));
            } else {
                deviceHolder.checkIcon.setVisibility(View.INVISIBLE);
                deviceHolder.macText.setTextColor(context.getResources().getColor(R.color.greyAlpha90));
                deviceHolder.arrowIcon.setVisibility(View.INVISIBLE);
            }
            WifiHelper wifiHelper = new WifiHelper(context);
            // This test alone sets the arrow's final visibility, whether or not the row is the
            // chosen device.
            if (devices.get(position).getMac().equals("") || devices.get(position).getMac().equals(wifiHelper.getBssid()))
                deviceHolder.arrowIcon.setVisibility(View.VISIBLE);
            else
                deviceHolder.arrowIcon.setVisibility(View.INVISIBLE);

            // Only the last row draws its bottom line and every other row its top line: with 3
            // devices, rows 0 and 1 show top lines and row 2 shows its bottom line.
            if (position == devices.size() - 1) {
                deviceHolder.bottomLine.setVisibility(View.VISIBLE);
                deviceHolder.topLine.setVisibility(View.GONE);
            } else {
                deviceHolder.bottomLine.setVisibility(View.GONE);
                deviceHolder.topLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_device_2, parent, false);
        return new DeviceListHolder(view);
    }

    /**
     * Same rule as DeviceAdapter.getDeviceName2: settings name when non-empty, else the MAC
     * without colons, else an empty string when the device or its settings are null.
     */
    public String getDeviceName3(DeviceInfoBean device) {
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

    public DeviceInfoBean getItem(int position) {
        return devices.get(position);
    }

    private class DeviceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkIcon;
        private ImageView arrowIcon;
        private TextView macText;
        private LinearLayout container;
        private View topLine;
        private View bottomLine;

        public DeviceListHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_device_check);
            arrowIcon = (ImageView) itemView.findViewById(R.id.item_device_arrow);
            macText = (TextView) itemView.findViewById(R.id.item_device_mac);
            container = (LinearLayout) itemView.findViewById(R.id.item_device_name_container);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            // The container and the whole row share one handler, so a tap on either reaches
            // onClick.
            container.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click inside the short throttle window of MediaUtils is dropped, so a quick second
            // tap doesn't fire the listener twice.
            if (MediaUtils.isShortThrottled())
                return;
            // onItemClickListener must be set, as it is called without a null check.
            onItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }
}
