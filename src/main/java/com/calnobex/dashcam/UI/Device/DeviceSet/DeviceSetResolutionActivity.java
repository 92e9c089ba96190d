/*
 * Shows a choice screen for a list of DeviceResolutionBean item beans: start packs the list and
 * the current index into the intent, and initData reads them back and hands them, with the
 * caller's listener, to a ResolutionPage that an EmergencyRecordPresenter wraps. The listener goes
 * through a static field, not the intent, so the most recent start call decides which listener the
 * page receives.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.Device.DeviceResolutionBean;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.ResolutionPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.EmergencyRecordPresenter;

import java.io.Serializable;
import java.util.List;

//参数设置--分辨率选项
public class DeviceSetResolutionActivity extends BaseNormalActivity {

    private static String dataListKey = "extra_datalist";
    private static String positionKey = "extra_position";
    private static ObjectListener callback;

    public static void start(Context context, List<DeviceResolutionBean.LISTBean.ItemBean> dataList, int position, ObjectListener callback) {
        try {
            DeviceSetResolutionActivity.callback = callback;
            Bundle bundle = new Bundle();
            // The cast throws for a list type that is not Serializable; the catch logs it and no
            // screen opens.
            bundle.putSerializable(dataListKey, (Serializable) dataList);
            // Kept as a boxed Integer, which getInt in initData reads back.
            bundle.putSerializable(positionKey, position);
            Intent intent = new Intent(context, DeviceSetResolutionActivity.class);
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
        setContentView(2131492912);
    }

    @Override
    public void initData() {
        baseView = new ResolutionPage(DeviceSetResolutionActivity.this, this, false);
        // The page must exist first, since the presenter takes it in its constructor.
        presenter = new EmergencyRecordPresenter((ResolutionPage) baseView);

        List<DeviceResolutionBean.LISTBean.ItemBean> dataList = (List<DeviceResolutionBean.LISTBean.ItemBean>) getIntent().getExtras().getSerializable(dataListKey);
        int position = getIntent().getExtras().getInt(positionKey);
        ((ResolutionPage) baseView).setResolutions(dataList, position, callback);
    }
}
