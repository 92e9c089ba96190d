/*
 * Opens a choice screen over integer option codes: start puts the code list and the current index
 * into the intent and keeps the listener in a static field, then initData hands all three to a
 * RecordLengthPage wrapped by an ImageFlipPresenter.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.UI.Device.DeviceSet.option.RecordLengthPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.ImageFlipPresenter;

import java.io.Serializable;
import java.util.List;

//参数设置--屏幕保护选项
public class DeviceSetScreenProtectActivity extends BaseNormalActivity {

    private static String dataListKey = "extra_datalist";
    private static String positionKey = "extra_position";
    private static ObjectListener callback;

    public static void start(Context context, List<Integer> dataList, int position, ObjectListener callback) {
        try {
            // Overwritten on every start call, so only the latest caller's listener reaches the
            // page.
            DeviceSetScreenProtectActivity.callback = callback;
            Bundle bundle = new Bundle();
            // A list class that is not Serializable makes this cast throw, and the error is only
            // logged.
            bundle.putSerializable(dataListKey, (Serializable) dataList);
            bundle.putSerializable(positionKey, position);
            Intent intent = new Intent(context, DeviceSetScreenProtectActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initView() {
        setContentView(2131492913);
    }

    @Override
    public void initData() {
        baseView = new RecordLengthPage(DeviceSetScreenProtectActivity.this, this, false);
        presenter = new ImageFlipPresenter((RecordLengthPage) baseView);

        // Assumes launch through start; a plain intent has no extras, getExtras returns null and
        // this line throws.
        List<Integer> dataList = (List<Integer>) getIntent().getExtras().getSerializable(dataListKey);
        // A missing index key reads as 0.
        int position = getIntent().getExtras().getInt(positionKey);
        ((RecordLengthPage) baseView).setLengths(dataList, position, callback);
    }
}
