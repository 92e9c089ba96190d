/*
 * Lists the user's devices and marks which one is current and which are reachable. Each bind reads
 * the current MAC stored under "device_mac" in the application component. The matching row gets
 * the selected icon and a text colour that depends on night mode, and the other rows are white.
 * Online state is then set for each row from the current Wi-Fi BSSID. The last row swaps its
 * divider for an end divider. Taps on the row or its settings area go to itemClickListener unless
 * a short throttle drops them.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Other.BaseAdapter;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.log.ErrorLogger;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.WifiHelper;

import java.util.List;

/**
 *
 * 我的设备列表适配器
 */
public class MyDeviceAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    /**
     * Set through setDevices. getItemCount and every bind read it, so it must be non-null before
     * the list is shown.
     */
    private List<DeviceInfoBean> devices;

    public MyDeviceAdapter(Context context, Activity activity, RecyclerView recyclerView) {
        super(context);
        // Installs a vertical LinearLayoutManager on the given RecyclerView, so callers need not
        // set one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.activity = activity;
        this.context = context;
    }

    public void setDevices(List<DeviceInfoBean> devices) {
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mydevice_list_item, parent, false);
        return new MyDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            MyDeviceHolder mydeviceHolder = (MyDeviceHolder) holder;

            // Read on every bind, so a change to the stored MAC shows up after the next rebind.
            String currentdevMac = AppApplication.getInstance().getComponent().getString("device_mac");
            mydeviceHolder.nameView.setText(getDisplayName(this.devices.get(position)));

            // A null MAC makes this call throw. The exception is only logged, and the row keeps
            // the views from its recycled state.
            if (this.devices.get(position).getMac().equals(currentdevMac)) {
                //当前选中
                mydeviceHolder.selectedIcon.setVisibility(View.VISIBLE);
                //通过判断设备的白天模式和晚上模式，来改变字体的颜色
                if (AppApplication.getInstance().isNightMode()) {//夜间模式
                    mydeviceHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_03BFFE));
                } else {
                    mydeviceHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_white));
                }

            } else {
                mydeviceHolder.selectedIcon.setVisibility(View.INVISIBLE);
                mydeviceHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_white));
                // The online check below sets this icon for every row again, so this line never
                // decides its final state.
                mydeviceHolder.onlineIcon.setVisibility(View.INVISIBLE);
            }
            //更新在线状态
            WifiHelper provider = new WifiHelper(context);
            // A device with an empty MAC always shows as online. So does the one whose MAC equals
            // the current Wi-Fi BSSID.
            if (this.devices.get(position).getMac().equals("")
                || this.devices.get(position).getMac().equals(provider.getBssid()))
                mydeviceHolder.onlineIcon.setVisibility(View.VISIBLE);
            else
                mydeviceHolder.onlineIcon.setVisibility(View.INVISIBLE);

            //到达最后一个
            if (position == this.devices.size() - 1) {
                // Example: with 3 devices, row 2 shows the end line and hides the normal line, and
                // rows 0 and 1 do the reverse.
                mydeviceHolder.lineEndView.setVisibility(View.VISIBLE);
                mydeviceHolder.lineView.setVisibility(View.GONE);
            } else {
                mydeviceHolder.lineEndView.setVisibility(View.GONE);
                mydeviceHolder.lineView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // A failure partway through leaves the later views of this row as the recycled holder
            // last set them.
            ErrorLogger.log(e);
        }

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private class MyDeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView selectedIcon;
        private ImageView onlineIcon;
        private TextView nameView;
        private LinearLayout settingLayout;
        private View lineView;
        private View lineEndView;

        public MyDeviceHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_mydevice_selected);//选中显示
            onlineIcon = (ImageView) itemView.findViewById(R.id.iv_mydevice_online);
            nameView = (TextView) itemView.findViewById(R.id.tv_mydevice_name);
            settingLayout = (LinearLayout) itemView.findViewById(R.id.ll_mydevice_setting);
            lineView = (View) itemView.findViewById(R.id.v_mydevice_line);
            lineEndView = (View) itemView.findViewById(R.id.v_mydevice_line_end);
            // The settings area and the whole row share one listener, and the view passed to
            // onItemClick tells the two apart.
            settingLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps inside the short throttle window are dropped before they reach the listener,
            // which must be non-null for taps that pass.
            if (MediaUtils.isShortThrottled()) {
                return;
            }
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
        // Holds the configured device name, else the MAC, else an empty string when the bean or
        // its settings bean is null. Any exception is logged and the value reached so far is
        // returned.
        String mac = "";
        try {
            if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null) {
                if (!TextUtils.isEmpty(deviceInfoBean.getDeviceSetInfoBean().getDeviceName())) {
                    mac = deviceInfoBean.getDeviceSetInfoBean().getDeviceName();
                } else {
                    if (deviceInfoBean.getMac() != null) {
                        // Example: "11:22:33:44:55:66" becomes "112233445566".
                        mac = deviceInfoBean.getMac().replace(":", "");
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return mac;
    }
}
