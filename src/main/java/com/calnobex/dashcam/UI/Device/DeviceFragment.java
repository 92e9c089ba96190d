/*
 * Fragment for the device tab: initView creates the device page and its list presenter, fills the
 * page's device data, then asks the presenter to load device info. The host passes activity
 * results in through handleActivityResult, which updates the page's product on code 1001 or starts
 * a device connection on 1002.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceImpl;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.devicesettings.DeviceListPresenter;

public class DeviceFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initView() {
        baseView = new DeviceImpl(getActivity(), getContext(), false);
        presenter = new DeviceListPresenter((DeviceImpl) baseView);
        ((DeviceImpl) baseView).initDeviceData();
        ((DeviceListPresenter) presenter).loadDeviceInfo();

    }

    /**
     * Not an override, so the hosting activity has to forward results here. Other result codes are
     * ignored, and any exception, such as a null data intent on 1001 or a call before initView
     * sets baseView, is logged rather than thrown.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == 1001) {
                ProductBean product = (ProductBean) data.getSerializableExtra("extra_devicedata_key");
                if (product != null) {
                    ((DeviceImpl) baseView).updateProduct(product);
                }
            } else if (resultCode == 1002) {
                ((DeviceImpl) baseView).connectDevice();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
