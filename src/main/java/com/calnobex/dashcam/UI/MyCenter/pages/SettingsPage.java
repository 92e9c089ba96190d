/*
 * Shows the app settings: the current language and distance unit as text, plus switches for
 * automatic backup and automatic boot. initView fills both labels and both switch states and wires
 * the switches to onClick, while initListener wires the unit row and the language text. onClick
 * either saves a switch change or opens a chooser screen. The unit chooser is started for a
 * result, which handleActivityResult turns into the stored "is_km" flag and a device update.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.Utils.Views.SwitchView;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ChooseLanguageActivity;
import com.calnobex.dashcam.UI.MyCenter.ChooseUnitActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.analytics.Analytics;

/**
 * 设置页面
 */
public class SettingsPage<T extends BasePresenter> extends BaseView<T> {

    private TextView languageText;
    private TextView unitText;

    private SwitchView autoBkSwitch;
    private SwitchView bootSwitch;

    public SettingsPage(Activity activity, Context context) {
        super(activity,context, false);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getString(R.string.app_settings));
        titleHelper.setLeftDrawable( getContext().getResources().getDrawable(R.mipmap.icon_title_return));
        languageText = (TextView) getView(R.id.languageText);
        unitText = (TextView) getView(R.id.unitText);

        autoBkSwitch = (SwitchView) getView(R.id.autoBkSwitch);
        bootSwitch = (SwitchView) getView(R.id.bootSwitch);
        languageText.setText(dataManager.getSettingLanguage());
        unitText.setText(dataManager.getSettingUnit());
        // This reads the "auto_bk" key that onClick writes back, so the two places must keep the
        // same key.
        boolean auto = appApplication.getComponent().readBoolean("auto_bk");
        autoBkSwitch.setOpened(auto);
        bootSwitch.setOpened(dataManager.isBootAutomaticalley());
        autoBkSwitch.setOnClickListener(this);
        bootSwitch.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        setViewOnClickListener(R.id.unitLayout, this);
        setViewOnClickListener(R.id.languageText, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unitLayout:
                openActivityForResult(ChooseUnitActivity.class);
                break;
            case R.id.languageText:
                openActivity(ChooseLanguageActivity.class);
                break;
            case R.id.autoBkSwitch:
                // The switch's opened state at click time is what gets stored and reported to
                // analytics: true records enable, false records disable.
                boolean delete = autoBkSwitch.isOpened();
                appApplication.getComponent().putBoolean("auto_bk", delete);
                if (delete) {
                    Analytics.onAutoBackupEnabled();
                } else {
                    Analytics.onAutoBackupDisabled();
                }
                break;
            case R.id.bootSwitch:
                // Without the boot permission nothing is stored. Instead the switch is set to the
                // opposite of its current state and a tip asks for the permission.
                if (DialogUtils.checkBootPermission(getActivity(), getContext())) {
                    ComponentManager.getInstance(getContext()).putBoolean("bootAutomaticalley", bootSwitch.isOpened());
                } else {
                    boolean isOpen = bootSwitch.isOpened();
                    bootSwitch.setOpened(!isOpen);
                    showErrorTip(getContext().getString(R.string.open_permission_tips));
                }
                break;
        }

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled chooser, leaves both the label and
        // the stored flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("data");
            unitText.setText(text);
            // The returned text counts as kilometres only if its lower-cased form equals
            // getDefaultTitle(). For example, if that returned "km", a result of "KM" would store
            // true and any other text would store false.
            boolean isKm = text.toLowerCase().equals(AppApplication.getInstance().getDefaultTitle());
            ComponentManager.getInstance(getContext()).putBoolean("is_km", isKm);
            // applyKmMode runs on the thread pool, off the UI thread, and only after the flag has
            // been stored.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceHandle.getInstance().applyKmMode();
                }
            });
        }
    }
}
