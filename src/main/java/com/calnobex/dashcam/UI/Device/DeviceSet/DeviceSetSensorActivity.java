/*
 * Launches a choice screen over a list of menu option beans: start stores the listener in a static
 * field and puts the list and the current index in the intent, and initData reads both back and
 * passes them with that listener to a MenuSortPage, whose presenter is a ScreenRotatePresenter
 * built around it.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.Device.DeviceMenuListBean;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.MenuSortPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.ScreenRotatePresenter;

import java.io.Serializable;
import java.util.List;

//参数设置--重力感应灵敏度选项
public class DeviceSetSensorActivity extends BaseNormalActivity {

    private static String dataListKey = "extra_datalist";
    private static String positionKey = "extra_position";
    private static ObjectListener callback;
    public static void start(Context context, List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> dataList, int position, ObjectListener callback) {
        try {
            DeviceSetSensorActivity.callback = callback;
            Bundle bundle = new Bundle();
            // Casting to Serializable fails for a list type that does not implement it; the
            // exception is logged and startActivity is never reached.
            bundle.putSerializable(dataListKey, (Serializable) dataList);
            // Boxed to Integer here; initData fetches it with getInt, which accepts that boxed
            // value.
            bundle.putSerializable(positionKey, position);
            Intent intent = new Intent(context, DeviceSetSensorActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492914);
    }

    @Override
    public void initData() {
        // Created before the presenter, which is given this page when constructed.
        baseView = new MenuSortPage(DeviceSetSensorActivity.this, this, false);
        presenter = new ScreenRotatePresenter((MenuSortPage) baseView);

        // Relies on the extras put there by start; opened any other way, getExtras is null and
        // this throws.
        List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> dataList = (List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean>) getIntent().getExtras().getSerializable(dataListKey);
        int position = getIntent().getExtras().getInt(positionKey);
        ((MenuSortPage) baseView).setSortOptions(dataList, position, callback);
    }
}
