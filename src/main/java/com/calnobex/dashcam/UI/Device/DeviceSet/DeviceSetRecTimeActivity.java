/*
 * Picker for menu option objects. start keeps the listener in a static field and serializes the
 * option list and the chosen index into the extras. initData builds the options page and its
 * presenter, reads the list and index back, and hands them with the listener to the page.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.Device.DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.MenuOptionsPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.RecordStopPresenter;

import java.io.Serializable;
import java.util.List;

public class DeviceSetRecTimeActivity extends BaseNormalActivity {
    private static ObjectListener callback;
    /**
     * The same two keys are used when writing in start and reading in initData.
     */
    private static String datalistKey = "extra_datalist";
    private static String positionKey = "extra_position";


    public static void start(Context context, List<OptionBean> list, int seletedIndex, ObjectListener listener) {
        try {
            callback = listener;
            Bundle bundle = new Bundle();
            // Both the list and its OptionBean elements must be serializable for the extras to be
            // written. A failure inside startActivity is caught and only logged.
            bundle.putSerializable(datalistKey, (Serializable) list);
            // Saved as a boxed Integer; getInt in initData unboxes it.
            bundle.putSerializable(positionKey, seletedIndex);
            Intent intent = new Intent(context, DeviceSetRecTimeActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {
        baseView = new MenuOptionsPage(this, this, false);
        presenter = new RecordStopPresenter((MenuOptionsPage) baseView);
        // The unchecked cast trusts start to have stored a list of OptionBean. A launch without
        // these extras makes getExtras return null, and this line throws.
        List<OptionBean> list = (List<OptionBean>) getIntent().getExtras().getSerializable(datalistKey);
        int seletedIndex = getIntent().getExtras().getInt(positionKey);
        ((MenuOptionsPage) baseView).setOptions(list, seletedIndex, callback);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_set_rec_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
