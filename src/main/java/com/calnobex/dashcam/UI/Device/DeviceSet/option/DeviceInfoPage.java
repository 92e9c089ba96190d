/*
 * Displays three text values in a titled view: initView sets the title and finds the name, value
 * and extra TextViews, setInfo writes new text into them on the UI thread, and onWifiDisconnected
 * closes the hosting activity.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;

//参数设置--信息显示页
public class DeviceInfoPage<T extends BasePresenter> extends BaseView<T> implements UiContext {

    private TextView nameView;
    private TextView valueView;
    private TextView extraView;

    public DeviceInfoPage(Activity activity, Context context, boolean debuggable) {
        super(activity, context, debuggable);
    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getResources().getString(2131689744));

        nameView = (TextView) getView(2131297322);
        valueView = (TextView) getView(2131297324);
        extraView = (TextView) getView(2131297336);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onWifiDisconnected() {
        getActivity().finish();
    }

    @Override
    public void initData() {
    }

    public void setInfo(String name, String value, String extra) {

        try {
            // Called on the UI thread this runs at once, so errors from setText land in the catch;
            // from another thread it is queued and the catch covers only the posting.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Needs initView to have run first, or these fields are still null.
                    nameView.setText(name);
                    valueView.setText(value);
                    extraView.setText(extra);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
