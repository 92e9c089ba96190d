/*
 * Shows a list of integer options with one of them selected, and reports the choice through a
 * listener. start stores the listener statically and puts the list and the selected index into the
 * intent extras. When the base class calls initData, the list view and its presenter are built,
 * the extras are read back and passed to the view together with the stored listener.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.LoopRecordListPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.RecordSwitchPresenter;

import java.io.Serializable;
import java.util.List;

public class DeviceSetAutoshutdownActivity extends BaseNormalActivity {
    private static ObjectListener callback;
    /**
     * Both keys must match between start, which writes the extras, and initData, which reads them.
     */
    private static String datalistKey = "extra_datalist";
    private static String positionKey = "extra_position";

    public static void start(Context context, List<Integer> list, int seletedIndex, ObjectListener listener) {
        try {
            callback = listener;
            Bundle bundle = new Bundle();
            // The runtime list must implement Serializable, for example an ArrayList; otherwise
            // the cast throws, the exception is caught and logged, and no screen opens.
            bundle.putSerializable(datalistKey, (Serializable) list);
            // Stored as a boxed Integer; Bundle.getInt still returns it, because the stored value
            // is an Integer.
            bundle.putSerializable(positionKey, seletedIndex);
            Intent intent = new Intent(context, DeviceSetAutoshutdownActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {
        baseView = new LoopRecordListPresenter<>(this, this, false);
        presenter = new RecordSwitchPresenter<>((LoopRecordListPresenter) baseView);
        // Assumes the activity was opened through start. Without extras, getExtras returns null
        // and this line throws.
        List<Integer> list = (List<Integer>) getIntent().getExtras().getSerializable(datalistKey);
        int seletedIndex = getIntent().getExtras().getInt(positionKey);
        ((LoopRecordListPresenter) baseView).setOptions(list, seletedIndex, callback);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_set_autoshutdown);
    }


}
