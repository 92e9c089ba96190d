/*
 * Drives the dashcam's device settings screen. initView binds the rows and switches and shows or
 * hides groups from platform and firmware flags. initListener sends every tap to onClick, and
 * initData subscribes to RxBus events about GPS and dual preview. The presenter, cast to
 * DeviceSettingsPresenter at every use, pushes current values in through the show* methods. It
 * reports each switch change through an onSet*Result callback, which runs on the UI thread, flips
 * the switch back on failure and shows a result tip. Value rows open a sub-activity seeded with
 * the presenter's options and index, and most of their callbacks ask the presenter to refresh all
 * settings.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Views.SwitchView;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetAutoshutdownActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetEquipmentLaActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetFlickerActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetInfoActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetLongDriverActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetNameActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetRecTimeActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetResolutionActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetScreenProtectActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetSensorActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetWaterMarkActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetWifiNameActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetWifiPwdActivity;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.FrequencyPresenter;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.LoopRecordListPresenter;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.OptionListPresenter;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.RecordLengthPage;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.RecordOptionsPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.devicesettings.DeviceSettingsPresenter;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements View.OnTouchListener so every switch touch passes the device-ready check in onTouch
 * before the switch can change. The generic parameter accepts any BasePresenter, but onClick and
 * the result callbacks cast presenter to DeviceSettingsPresenter, so any other presenter type
 * fails at the first cast. onClick catches and logs that failure.
 */
public class DeviceSettingsView<T extends BasePresenter> extends BaseView<T> implements UiContext, View.OnTouchListener {
    private RelativeLayout nameRow;
    private TextView nameText;
    private ImageView nameArrow;
    private RelativeLayout wifiNameRow;
    private TextView wifiNameText;
    private ImageView wifiNameArrow;
    private RelativeLayout wifiPwdRow;
    private TextView wifiPwdText;
    private ImageView wifiPwdArrow;
    private RelativeLayout recTimeRow;
    private TextView recTimeText;
    private ImageView recTimeArrow;
    private RelativeLayout autoLockRow;
    private SwitchView autoLockSwitch;
    private RelativeLayout sensorInfoRow;
    private TextView sensorInfoText;
    private ImageView sensorInfoArrow;
    private RelativeLayout recordModeRow;
    private SwitchView recordModeSwitch;
    private RelativeLayout watermarkRow;
    private SwitchView watermarkSwitch;
    private RelativeLayout resolutionRow;
    private TextView resolutionText;
    private ImageView resolutionArrow;
    private RelativeLayout irLedRow;
    private SwitchView irLedSwitch;
    private RelativeLayout gsensorRow;
    private TextView gsensorText;
    private ImageView gsensorArrow;
    private RelativeLayout waterMarkRow;
    private TextView waterMarkText;
    private SwitchView extraSwitch;
    private RelativeLayout gpsRow;
    private SwitchView gpsSwitch;
    private RelativeLayout infoRow;
    private TextView infoText;
    private ImageView infoArrow;
    private RelativeLayout resetRow;
    private RelativeLayout stopRecordRow;
    private ImageView gpsIconOne; // GPS icon in base settings
    private ImageView gpsIconTwo; // GPS icon in base settings
    /**
     * Swapped with alternateGroup by updateGpsState, which shows alternateGroup only when the
     * state is pendingCount. initView also hides this group when the firmware is not supported.
     */
    private LinearLayout standardGroup;
    private LinearLayout alternateGroup;
    private TextView modeText;
    private SwitchView rearCameraSwitch;
    private SwitchView nearSensorSwitch;
    private RelativeLayout longDriverRow;
    private TextView longDriverText;
    private RelativeLayout screenProtectRow;
    private TextView recordLengthText;
    private RelativeLayout flickerRow;
    private TextView flickerText;
    private RelativeLayout autoShutdownRow;
    private TextView autoShutdownText;
    private RelativeLayout languageRow;
    private TextView languageText;
    private RelativeLayout beepRow;
    private SwitchView beepSwitch;
    private RelativeLayout audioRow;
    private SwitchView audioSwitch;
    /**
     * Set by setCallback. It receives "isOpenGps" from handleBack, and an empty string before the
     * screen closes after a Wi-Fi name or password change, a factory reset on a resultFailCode
     * device, or a confirmed disconnect dialog. Every use checks it for null first.
     */
    private ObjectListener changeListener;
    /**
     * These three strings hold the last values pushed by the presenter and seed the name, Wi-Fi
     * name and Wi-Fi password sub-pages. They stay empty until the matching show* method gets a
     * non-null value.
     */
    private String deviceName = "";
    private String wifiName = "";
    private String wifiPassword = "";
    public static int primaryMode = 0;
    public static int secondaryMode = 1;
    public static int tertiaryMode = 0;
    public static int quaternaryMode = 1;
    /**
     * Read once in the constructor. initView uses it to show or hide the dual mode line and row.
     * showWatermark queries DeviceHandle again instead of reading this field.
     */
    private boolean newPlatform = false;
    /**
     * Read once in the constructor. initView uses it to show the mobile watermark line and hide
     * the other row when true, and the reverse when false.
     */
    private boolean p010207 = false;
    /**
     * Last state passed to updateGpsState. Its final step reads it to hide both GPS icons on
     * pendingCount.
     */
    private int gpsModuleState;
    /**
     * Becomes true only after the device confirms a GPS change in onSetGpsResult, and never goes
     * back to false in this class.
     */
    private boolean gpsTouched;
    /**
     * Last GPS state the presenter (showGps) or a successful onSetGpsResult reported. handleBack
     * compares it with gpsTouched.
     */
    private boolean gpsWasOn;
    /**
     * Raw watermark value from showWatermark. It is passed unchanged to the watermark sub-page
     * when its row is tapped, and stays 0 until showWatermark runs.
     */
    private int waterMarkState;

    /**
     * The two device flags are read once here from the DeviceHandle singleton. A device change
     * afterwards does not update newPlatform or p010207 for this view.
     */
    public DeviceSettingsView(Activity activity, Context context, boolean isLandscape) {
        super(activity, context, isLandscape);
        newPlatform = DeviceHandle.getInstance().isNewPlatformDevice();
        p010207 = DeviceHandle.getInstance().isP010207Device();
    }

    /**
     * Registers four RxBus handlers, then applies the current GPS state once so the groups and
     * icons match the device before any event arrives. Each handler ignores the event payload and
     * rereads state from appApplication. It hops to the UI thread because it changes views, and
     * logs any exception through ExceptionLogger instead of throwing on the UI thread.
     */
    @Override
    public void initData() {
        // GPS removal event
        Subscription gpsRemovedSub = RxBus.getInstance().observe("rxbus_device_gps_remove", Integer.class).
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // RxBus may deliver on any thread, so view changes are posted with
                        // runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A negative device type is skipped, so attach or remove
                                    // events do nothing until getDeviceType() returns zero or
                                    // more.
                                    if (appApplication.getDeviceType() >= 0)
                                        updateGpsState(appApplication.getDeviceType());
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });

        // GPS attached event
        Subscription gpsAttachedSub = RxBus.getInstance().observe("rxbus_device_gps_attach", Integer.class).
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (appApplication.getDeviceType() >= 0)
                                        updateGpsState(appApplication.getDeviceType());
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });

        // Dual preview attached event -> refresh all settings
        Subscription doublePreviewAttachedSub = RxBus.getInstance().observe("rxbus_device_doublepreview_attach", Integer.class).
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Both dual-preview events take the same path: a full refresh from the
                        // presenter, which comes back through the show* methods.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Guards against events that arrive before a presenter is
                                    // attached. Without this check, the cast and call would throw
                                    // into the catch and only be logged.
                                    if (presenter != null)
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });

        // Dual preview removed event -> refresh all settings
        Subscription doublePreviewRemovedSub = RxBus.getInstance().observe("rxbus_device_doublepreview_remove", Integer.class).
                subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (presenter != null)
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });

        // All four subscriptions go to BaseView's addSubscription instead of being kept in fields
        // here.
        addSubscription(gpsRemovedSub);
        addSubscription(gpsAttachedSub);
        addSubscription(doublePreviewAttachedSub);
        addSubscription(doublePreviewRemovedSub);

        // Same guard as in the handlers: with a negative device type, the defaults from initView
        // stay in place.
        if (appApplication.getDeviceType() >= 0) {
            updateGpsState(appApplication.getDeviceType());
        }
    }

    /**
     * Success and failure pick different tip builders, each called with an empty string and shown
     * with showSafely. Every onSet*Result callback and the stop-record dialog report through here.
     */
    private void showResultTip(boolean success) {
        if (success) {
            queryByCode("").showSafely();
        } else {
            queryByType("").showSafely();
        }
    }

    /**
     * Stores the state, picks which GPS group is visible, and keeps a per-device text flag in the
     * component store. The GPS icons appear only when that flag already holds falseText and the
     * new state is enabledFlag. So the icons mark a device seen without the module (pendingCount)
     * that now reports enabledFlag, and the same call sets the flag to trueText so the icons are
     * not shown again for that change.
     */
    private void updateGpsState(int gpsState) {
        gpsModuleState = gpsState;
        if (gpsState == ProtocolCodes.pendingCount) {
            standardGroup.setVisibility(View.GONE);
            alternateGroup.setVisibility(View.VISIBLE);
        } else {
            standardGroup.setVisibility(View.VISIBLE);
            alternateGroup.setVisibility(View.GONE);
        }

        // The key starts with the stored "device_mac" string, so each camera keeps its own flag.
        String key = appApplication.getComponent().getString("device_mac") + "is_have_gps_module_for_set";
        // Saving falseText on pendingCount is what allows a later enabledFlag call to show the
        // icons.
        if (gpsState == ProtocolCodes.pendingCount)
            appApplication.getComponent().putString(key, AppConfig.falseText);

        if (appApplication.getComponent().getString(key, "").equals(AppConfig.falseText) &&
                gpsState == ProtocolCodes.enabledFlag) {
            gpsIconOne.setVisibility(View.VISIBLE);
            gpsIconTwo.setVisibility(View.VISIBLE);
            appApplication.getComponent().putString(key, AppConfig.trueText);
        } else if (appApplication.getDeviceType() == ProtocolCodes.pendingCount) {
            appApplication.getComponent().putString(key, AppConfig.falseText);
        } else if (appApplication.getDeviceType() == ProtocolCodes.enabledFlag) {
            appApplication.getComponent().putString(key, AppConfig.trueText);
        }

        // Runs last, so pendingCount hides both icons whatever the branches above did.
        if (gpsModuleState == ProtocolCodes.pendingCount) {
            gpsIconOne.setVisibility(View.GONE);
            gpsIconTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and then sets defaults: standard group shown, alternate group and both GPS
     * icons hidden, until updateGpsState runs. The final line can still hide the standard group
     * for unsupported firmware.
     */
    @Override
    public void initView() {
        // The title bar's left button goes through handleBack rather than straight to
        // finishActivity, so leaving by that button still runs the GPS check.
        dialogHelper.setTitle(getContext().getResources().getString(R.string.title_devicesettings));
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        nameRow = (RelativeLayout) getView(R.id.rel_name);
        nameText = (TextView) getView(R.id.tv_item_name);
        nameArrow = (ImageView) getView(R.id.img_go_name);

        wifiNameRow = (RelativeLayout) getView(R.id.rel_device_wifi_name);

        wifiNameText = (TextView) getView(R.id.tv_item_name_);
        wifiNameArrow = (ImageView) getView(R.id.img_go_name_);

        wifiPwdRow = (RelativeLayout) getView(R.id.rel_device_wifi_pwd);

        wifiPwdText = (TextView) getView(R.id.tv_item_name_2);
        wifiPwdArrow = (ImageView) getView(R.id.img_go_name_2);

        recTimeRow = (RelativeLayout) getView(R.id.rel_rec_time);
        recTimeText = (TextView) getView(R.id.tv_item_rec_loop_time);
        recTimeArrow = (ImageView) getView(R.id.img_item_rec_loop_time);

        sensorInfoRow = (RelativeLayout) getView(R.id.rel_sensor_info);
        sensorInfoText = (TextView) getView(R.id.tv_item_sensor_info_model);
        sensorInfoArrow = (ImageView) getView(R.id.img_item_sensor_info);

        resolutionRow = (RelativeLayout) getView(R.id.rel_resolution);
        resolutionText = (TextView) getView(R.id.tv_resolution);
        waterMarkText = (TextView) getView(R.id.tv_watermark_state);
        resolutionArrow = (ImageView) getView(R.id.img_item_resolution);

        gsensorRow = (RelativeLayout) getView(R.id.rel_gsensor);
        gsensorText = (TextView) getView(R.id.tv_item_gsensor);
        gsensorArrow = (ImageView) getView(R.id.img_go_gsensor);

        autoLockRow = (RelativeLayout) getView(R.id.rel_auto_lock);
        autoLockSwitch = (SwitchView) getView(R.id.sv_auto_lock);
        recordModeRow = (RelativeLayout) getView(R.id.re_record_mode);
        recordModeSwitch = (SwitchView) getView(R.id.sv_record_mode);
        watermarkRow = (RelativeLayout) getView(R.id.rel_watermark);
        watermarkSwitch = (SwitchView) getView(R.id.sv_watermark);
        irLedRow = (RelativeLayout) getView(R.id.rel_ir_led);
        irLedSwitch = (SwitchView) getView(R.id.sv_ir_led);

        waterMarkRow = (RelativeLayout) getView(R.id.rel_waterMark);
        extraSwitch = (SwitchView) getView(R.id.sv_waterMark);

        gpsRow = (RelativeLayout) getView(R.id.rel_gps);
        gpsSwitch = (SwitchView) getView(R.id.sv_gps);
        infoRow = (RelativeLayout) getView(R.id.rel_info);
        infoText = (TextView) getView(R.id.tv_about);
        infoArrow = (ImageView) getView(R.id.img_about);
        resetRow = (RelativeLayout) getView(R.id.rel_reset_rec_setting);

        stopRecordRow = (RelativeLayout) getView(R.id.rel_stop_record);

        standardGroup = (LinearLayout) getView(R.id.layout_rel_gps);
        alternateGroup = (LinearLayout) getView(R.id.layout_rel_gps_two);
        gpsIconOne = (ImageView) getView(R.id.img_device_have_gps_for_set);
        gpsIconTwo = (ImageView) getView(R.id.img_device_have_gps_for_set_two);

        modeText = (TextView) getView(R.id.tv_sync_setting_mode);

        rearCameraSwitch = (SwitchView) getView(R.id.sv_rear_camera);
        nearSensorSwitch = (SwitchView) getView(R.id.sv_near_sensor);

        longDriverRow = (RelativeLayout) getView(R.id.rel_long_driver);
        longDriverText = (TextView) getView(R.id.tv_long_driver);

        screenProtectRow = (RelativeLayout) getView(R.id.rel_screen_protect);
        recordLengthText = (TextView) getView(R.id.tv_record_length_text);

        flickerRow = (RelativeLayout) getView(R.id.rel_flicker);
        flickerText = (TextView) getView(R.id.tv_flicker);

        autoShutdownRow = (RelativeLayout) getView(R.id.rel_auto_shutdown);

        autoShutdownText = (TextView) getView(R.id.tv_auto_shutdown);

        languageRow = (RelativeLayout) getView(R.id.rel_user_manager);
        // The language row's text view is looked up by a plain numeric id rather than an R
        // constant.
        languageText = (TextView) getView(2131297323);

        beepRow = (RelativeLayout) getView(R.id.rel_beep);
        beepSwitch = (SwitchView) getView(R.id.sv_beep);

        audioRow = (RelativeLayout) getView(R.id.rel_audio);
        audioSwitch = (SwitchView) getView(R.id.sv_audio);

        // Defaults applied before any GPS state is known. updateGpsState later overrides them from
        // the real device type.
        standardGroup.setVisibility(View.VISIBLE);
        alternateGroup.setVisibility(View.GONE);

        gpsIconOne.setVisibility(View.GONE);
        gpsIconTwo.setVisibility(View.GONE);

        // The same resultFailCode test also picks the wording of the reset dialog in
        // onClick.
        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
            modeText.setText(getContext().getResources().getString(R.string.dialog_device_settings_rec_mode_origin));
        } else {
            modeText.setText(getContext().getResources().getString(R.string.dialog_device_settings_rec_mode_normal));
        }

        // Both the dual mode divider and its row follow newPlatform, so they are always shown or
        // hidden together.
        getView(R.id.line_daul_mode).setVisibility(newPlatform ? View.VISIBLE : View.GONE);
        getView(R.id.rel_daul_mode).setVisibility(newPlatform ? View.VISIBLE : View.GONE);
        // p010207 works both ways: the mobile watermark line is shown, and the view looked up by
        // numeric id is hidden, and the reverse when the flag is false.
        getView(R.id.line_mobile_watermark).setVisibility(p010207 ? View.VISIBLE : View.GONE);
        getView(2131297072).setVisibility(p010207 ? View.GONE : View.VISIBLE);

        // Overrides the default set at the start of this block. On unsupported firmware the
        // standard GPS group starts hidden, though a later updateGpsState call with a state other
        // than pendingCount shows it again.
        standardGroup.setVisibility(DeviceHandle.getInstance().isSupportedFirmware() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows only get click listeners. Switches also get this view as touch listener: when onTouch
     * returns true, Android does not call the switch's own onTouchEvent, so neither its built-in
     * touch handling nor onClick runs.
     */
    @Override
    public void initListener() {
        nameRow.setOnClickListener(this);
        wifiNameRow.setOnClickListener(this);
        wifiPwdRow.setOnClickListener(this);
        recTimeRow.setOnClickListener(this);
        sensorInfoRow.setOnClickListener(this);
        resolutionRow.setOnClickListener(this);
        gsensorRow.setOnClickListener(this);

        infoRow.setOnClickListener(this);
        resetRow.setOnClickListener(this);
        stopRecordRow.setOnClickListener(this);
        waterMarkRow.setOnClickListener(this);
        longDriverRow.setOnClickListener(this);
        screenProtectRow.setOnClickListener(this);
        flickerRow.setOnClickListener(this);
        autoShutdownRow.setOnClickListener(this);
        languageRow.setOnClickListener(this);
        beepRow.setOnClickListener(this);
        audioRow.setOnClickListener(this);

        autoLockSwitch.setOnClickListener(this);
        recordModeSwitch.setOnClickListener(this);
        watermarkSwitch.setOnClickListener(this);
        irLedSwitch.setOnClickListener(this);
        extraSwitch.setOnClickListener(this);
        gpsSwitch.setOnClickListener(this);
        rearCameraSwitch.setOnClickListener(this);
        nearSensorSwitch.setOnClickListener(this);
        autoLockSwitch.setOnTouchListener(this);
        recordModeSwitch.setOnTouchListener(this);
        watermarkSwitch.setOnTouchListener(this);
        irLedSwitch.setOnTouchListener(this);
        extraSwitch.setOnTouchListener(this);
        gpsSwitch.setOnTouchListener(this);
        rearCameraSwitch.setOnTouchListener(this);
        nearSensorSwitch.setOnTouchListener(this);
        // The beep and audio switches also use the touch gate. Their click listeners are set
        // below, and the order does not matter because each call only replaces that view's
        // listener.
        beepSwitch.setOnTouchListener(this);
        audioSwitch.setOnTouchListener(this);

        beepSwitch.setOnClickListener(this);
        audioSwitch.setOnClickListener(this);

    }

    /**
     * Notifies the listener with "isOpenGps" only when a GPS change succeeded in this screen and
     * the last confirmed state is off. Example: the user turns GPS off and onSetGpsResult(true)
     * sets gpsTouched true and gpsWasOn false, so the listener fires. A later showGps(true) from
     * the presenter sets gpsWasOn to true and stops it. The activity finishes in every case.
     */
    public void handleBack() {
        // gpsTouched is set only by a successful onSetGpsResult. gpsWasOn tracks the last state
        // confirmed by the device or by the presenter.
        if (gpsWasOn || !gpsTouched) {
            // GPS was not switched on in this screen
        } else {
            if (changeListener != null)
                changeListener.accept("isOpenGps");
        }
        finishActivity();
    }

    /**
     * Stores the listener and then calls initialize. Until this is called, changeListener is null
     * and every notification above is skipped.
     */
    public void setCallback(ObjectListener listener) {
        changeListener = listener;
        initialize();
    }

    /**
     * A null name is ignored, so the previous text and stored value stay. Otherwise the value is
     * both shown and saved, so the name sub-page opens with it.
     */
    public void showDeviceName(String name) {
        if (name == null) return;
        try {
            deviceName = name;
            nameText.setText(name);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same null rule as showDeviceName. The stored SSID seeds DeviceSetWifiNameActivity.
     */
    public void showWifiSsid(String name) {
        if (name == null) return;
        try {
            wifiName = name;
            wifiNameText.setText(name);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same null rule. The password is shown as plain text in the row and also seeds
     * DeviceSetWifiPwdActivity.
     */
    public void showWifiPassword(String password) {
        if (password == null) return;
        try {
            wifiPassword = password;
            wifiPwdText.setText(password);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the label from the number and the minute string that the auto-shutdown labels also
     * use. For example, 3 gives "3 " followed by that string. No range check is made, so 0 or
     * negative values are shown as they are.
     */
    public void showLoopRecord(int time) {
        try {
            String newRecTimeText = time + " " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute);
            recTimeText.setText(newRecTimeText);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void showResolution(String value) {
        if (value == null) return;
        try {
            resolutionText.setText(value);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Only levels 0 to 3 map to the off, low, medium and high strings. Any other level leaves the
     * previous text unchanged.
     */
    public void showGsensor(int level) {
        try {
            if (level == 0) {
                gsensorText.setText(getContext().getResources().getString(R.string.gsensor_off));
            } else if (level == 1) {
                gsensorText.setText(getContext().getResources().getString(R.string.gsensor_low));
            } else if (level == 2) {
                gsensorText.setText(getContext().getResources().getString(R.string.gsensor_medium));
            } else if (level == 3) {
                gsensorText.setText(getContext().getResources().getString(R.string.gsensor_high));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Drives irLedSwitch. onSetLoudspeakerResult reverts the same switch on failure.
     */
    public void showLoudspeaker(boolean opened) {
        irLedSwitch.setOpened(opened);
    }

    /**
     * Drives autoLockSwitch. onSetParkModeResult reverts it on failure.
     */
    public void showParkMode(boolean opened) {
        autoLockSwitch.setOpened(opened);
    }

    /**
     * Drives recordModeSwitch. onSetRecordSoundResult reverts it on failure.
     */
    public void showRecordSound(boolean opened) {
        recordModeSwitch.setOpened(opened);
    }

    /**
     * Drives watermarkSwitch. onSetIndicatorResult reverts it on failure.
     */
    public void showIndicator(boolean opened) {
        watermarkSwitch.setOpened(opened);
    }

    /**
     * A value from the presenter also overwrites gpsWasOn but leaves gpsTouched alone. This
     * changes what handleBack decides without counting as a change made in this screen.
     */
    public void showGps(boolean opened) {
        gpsSwitch.setOpened(opened);
        gpsWasOn = opened;
    }

    /**
     * Drives rearCameraSwitch. onSetNearModeResult reverts it on failure.
     */
    public void showNear(boolean isDual) {
        rearCameraSwitch.setOpened(isDual);
    }

    /**
     * Drives nearSensorSwitch. onSetIrledResult reverts it on failure.
     */
    public void showIrled(boolean opened) {
        nearSensorSwitch.setOpened(opened);
    }

    /**
     * Maps OptionListPresenter values 0 to 5 to six strings, checked in the order 0, 2, 1, 3, 4,
     * 5. The first constant that matches wins, and a value that matches none leaves languageText
     * unchanged.
     */
    public void showLanguage(int state) {
        if (state == OptionListPresenter.VALUE_0) {
            languageText.setText(getContext().getResources().getString(R.string.net_camera_set_record_driving_lisence_off));
        } else if (state == OptionListPresenter.VALUE_2) {
            languageText.setText(getContext().getResources().getString(R.string.net_camera_record_driving_lisenceSec400));
        } else if (state == OptionListPresenter.VALUE_1) {

            languageText.setText(getContext().getResources().getString(R.string.net_camera_record_driving_lisenceSec200));
        } else if (state == OptionListPresenter.VALUE_3) {

            languageText.setText(getContext().getResources().getString(R.string.net_camera_record_driving_lisenceSec600));
        } else if (state == OptionListPresenter.VALUE_4) {
            languageText.setText(getContext().getResources().getString(R.string.net_camera_record_driving_lisenceendRec));

        } else if (state == OptionListPresenter.VALUE_5) {
            languageText.setText(getContext().getResources().getString(R.string.net_camera_record_driving_lisenceendREC1));

        }
    }

    /**
     * The two frequency labels are fixed literals, not resources. Any other value leaves the text
     * unchanged.
     */
    public void showFlicker(int state) {
        if (state == FrequencyPresenter.VALUE_50HZ) {
            flickerText.setText("50Hz");
        } else if (state == FrequencyPresenter.VALUE_60HZ) {

            flickerText.setText("60Hz");
        }
    }

    /**
     * Maps LoopRecordListPresenter constants to off, 1, 3 or 5 followed by the minute string.
     * Unmatched values leave the text as it was.
     */
    public void showAutoshutdown(int value) {
        if (value == LoopRecordListPresenter.VALUE_OFF) {
            autoShutdownText.setText(getContext().getResources().getString(R.string.dialog_set_auto_shutdown_off));
        } else if (value == LoopRecordListPresenter.VALUE_1_MIN) {

            autoShutdownText.setText("1 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        } else if (value == LoopRecordListPresenter.VALUE_3_MIN) {

            autoShutdownText.setText("3 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        } else if (value == LoopRecordListPresenter.VALUE_5_MIN) {

            autoShutdownText.setText("5 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        }
    }

    /**
     * Drops rapid repeated taps before anything else. Every value row is gated by checkDeviceReady
     * and then opens its sub-page. Switch cases skip that check here because onTouch has already
     * gated the touch. They send the switch's current isOpened() value, and the matching
     * onSet*Result puts it back if the device refuses. The outer catch logs any failure, including
     * a failed presenter cast.
     */
    @Override
    public void onClick(View v) {
        try {
            if (isRapidClick()) return;
            
            switch (v.getId()) {
                case R.id.rel_name:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // The callback ignores the content of the result. On any non-null result
                        // it rereads the name from AppDataManager and shows it, which also updates
                        // deviceName.
                        DeviceSetNameActivity.start(getContext(), deviceName, new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                if (result != null) {
                                    deviceName = AppDataManager.getInstance(getContext()).getDeviceName();
                                    showDeviceName(deviceName);
                                }
                            }
                        });
                    }
                    break;
                case R.id.rel_gsensor:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // The sub-page gets the presenter's option list and current index. Its
                        // callback refreshes every setting, whatever result it returns.
                        DeviceSetSensorActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getGsensorOptions(), ((DeviceSettingsPresenter) presenter).getGsensorIndex(), new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                            }
                        });
                    }
                    break;
                case R.id.rel_resolution:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetResolutionActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getResolutionItems(), ((DeviceSettingsPresenter) presenter).getResolutionIndex(), new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                            }
                        });
                    }
                    break;
                case R.id.rel_waterMark:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // Passes the raw waterMarkState together with the legacy flag, because
                        // showWatermark reads the same value differently on legacy devices.
                        DeviceSetWaterMarkActivity.start(getContext(), waterMarkState, DeviceHandle.getInstance().isLegacyDevice(), new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                            }
                        });
                    }
                    break;
                case R.id.rel_rec_time:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetRecTimeActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getLoopRecordOptions(), ((DeviceSettingsPresenter) presenter).getLoopRecordIndex(), new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                            }
                        });
                    }
                    break;
                case R.id.rel_device_wifi_name:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // A non-null result tells the listener with an empty string and closes
                        // this screen rather than refreshing it. The Wi-Fi password row below does
                        // the same.
                        DeviceSetWifiNameActivity.start(getContext(), wifiName, new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                if (result != null) {
                                    if (changeListener != null)
                                        changeListener.accept("");
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                    break;
                case R.id.rel_device_wifi_pwd:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetWifiPwdActivity.start(getContext(), wifiPassword, new ObjectListener() {
                            @Override
                            public void accept(Object result) {
                                if (result != null) {
                                    if (changeListener != null)
                                        changeListener.accept("");
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                    break;
                // The presenter answers through onSetParkModeResult, which flips autoLockSwitch
                // back on failure.
                case R.id.sv_auto_lock:
                    ((DeviceSettingsPresenter) presenter).setAutoLock(autoLockSwitch.isOpened());
                    break;
                case R.id.sv_record_mode:
                    ((DeviceSettingsPresenter) presenter).setRecordMode(recordModeSwitch.isOpened());
                    break;
                // Beep and audio results come back through onSetTimelapseResult and
                // onSetAsrResult.
                case R.id.sv_beep:
                    ((DeviceSettingsPresenter) presenter).setBeepEnabled(beepSwitch.isOpened());
                    break;
                case R.id.sv_audio:
                    ((DeviceSettingsPresenter) presenter).setAudioSwitch(audioSwitch.isOpened());
                    break;
                case R.id.sv_watermark:
                    ((DeviceSettingsPresenter) presenter).setWatermark(watermarkSwitch.isOpened());
                    break;
                case R.id.sv_ir_led:
                    ((DeviceSettingsPresenter) presenter).setIrLed(irLedSwitch.isOpened());
                    break;
                case R.id.sv_waterMark:
                    ((DeviceSettingsPresenter) presenter).setExtraSwitch(extraSwitch.isOpened());
                    break;
                // A successful result sets gpsTouched and gpsWasOn, which handleBack reads on
                // exit.
                case R.id.sv_gps:
                    ((DeviceSettingsPresenter) presenter).setGpsSwitch(gpsSwitch.isOpened());
                    break;
                case R.id.sv_rear_camera:
                    ((DeviceSettingsPresenter) presenter).setRearCamera(rearCameraSwitch.isOpened());
                    break;
                case R.id.sv_near_sensor:
                    ((DeviceSettingsPresenter) presenter).setNearSensor(nearSensorSwitch.isOpened());
                    break;
                // Asks for confirmation first. Only the right button resets the camera, and both
                // buttons dismiss the dialog.
                case R.id.rel_reset_rec_setting:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // The dialog message uses the same resultFailCode test as modeText in
                        // initView, so the wording matches the mode label shown on the screen.
                        new DialogManager(getContext())
                                .showDualButtonDialog("", AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode ?
                                                getContext().getResources().getString(R.string.dialog_device_reset_rec_hint_origin_camera) :
                                                getContext().getResources().getString(R.string.dialog_device_reset_rec_hint),
                                        getContext().getResources().getString(R.string.common_text_cancel),
                                        getContext().getResources().getString(R.string.common_text_ok))
                                .setLeftClickListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int which, DialogBuilder builder) {
                                        builder.dismissSafely();
                                    }
                                }).setRightClickListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int which, DialogBuilder builder) {
                                ((DeviceSettingsPresenter) presenter).restartRecording();
                                builder.dismissSafely();
                            }
                        }).showSafely();
                    }
                    break;
                case R.id.rel_info:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                            openActivity(DeviceSetInfoActivity.class);
                    }
                    break;
                case R.id.rel_stop_record:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // When getRecordMode() returns 102, only a not-supported tip is shown and
                        // no stop dialog opens.
                        if (appApplication.getRecordMode() == 102) {
                            queryByTag(getContext().getResources().getString(R.string.common_device_demo_not_support))
                                    .showSafely();
                        } else {
                            // onConfirmed does nothing. onResult clears "is_stop_record_before" in
                            // the component store whether the result is success or failure, then
                            // shows the result tip.
                            DialogUtils.showConfirmDialog(getActivity(), getContext(), false,
                                    getContext().getResources().getString(R.string.dialog_device_stop_record_hint),
                                    getContext().getResources().getString(2131689770),
                                    new DialogUtils.DeviceActionCallback() {
                                        @Override
                                        public void onConfirmed() {
                                        }

                                        @Override
                                        public void onResult(boolean success) {
                                            appApplication.getComponent().putBoolean("is_stop_record_before", false);
                                            showResultTip(success);
                                        }
                                    });
                        }
                    }
                    break;
                case R.id.rel_long_driver:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        // These last four rows all follow the pattern of the sub-pages above: the
                        // presenter's options plus index in, and a full refresh on any callback.
                        DeviceSetLongDriverActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getLongdriverOptions(), ((DeviceSettingsPresenter) presenter).getLongdriverIndex(), new ObjectListener() {
                                    @Override
                                    public void accept(Object result) {
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                    }
                                });
                    }
                    break;
                case R.id.rel_screen_protect:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetScreenProtectActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getScreenprotectOptions(), ((DeviceSettingsPresenter) presenter).getScreenprotectIndex(), new ObjectListener() {
                                    @Override
                                    public void accept(Object result) {
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                    }
                                });
                    }
                    break;
                case R.id.rel_flicker:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetFlickerActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getFlickerOptions(), ((DeviceSettingsPresenter) presenter).getFlickerIndex(), new ObjectListener() {
                                    @Override
                                    public void accept(Object result) {
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                    }
                                });
                    }
                    break;
                case R.id.rel_auto_shutdown:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                                DeviceSetAutoshutdownActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getAutoshutdownOptions(), ((DeviceSettingsPresenter) presenter).getAutoshutdownIndex(), new ObjectListener() {
                                    @Override
                                    public void accept(Object result) {
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                    }
                                });
                    }
                    break;
                case R.id.rel_user_manager:
                    if (DialogUtils.checkDeviceReady(getActivity(), getContext())) {
                        DeviceSetEquipmentLaActivity.start(getContext(), ((DeviceSettingsPresenter) presenter).getLanguageOptions(), ((DeviceSettingsPresenter) presenter).getLanguageIndex(), new ObjectListener() {
                                    @Override
                                    public void accept(Object result) {
                                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                                    }
                                });
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Maps RecordOptionsPage modes to off or 1, 2 and 4 followed by the option_page_two_min
     * string. Values that match none leave the text unchanged.
     */
    public void showLongdriver(int value) {
        if (value == RecordOptionsPage.MODE_OFF) {
            longDriverText.setText(getContext().getResources().getString(R.string.dialog_set_auto_shutdown_off));
        } else if (value == RecordOptionsPage.MODE_ONE) {
            longDriverText.setText("1 " + getContext().getResources().getString(R.string.option_page_two_min));
        } else if (value == RecordOptionsPage.MODE_TWO) {
            longDriverText.setText("2 " + getContext().getResources().getString(R.string.option_page_two_min));
        } else if (value == RecordOptionsPage.MODE_FOUR) {
            longDriverText.setText("4 " + getContext().getResources().getString(R.string.option_page_two_min));
        }
    }

    /**
     * Despite the name, this writes recordLengthText. It uses RecordLengthPage modes for off, 1, 3
     * and 5 minutes, and unmatched values leave it unchanged.
     */
    public void showScreenprotect(int value) {
        if (value == RecordLengthPage.MODE_OFF) {
            recordLengthText.setText(getContext().getResources().getString(R.string.dialog_set_auto_shutdown_off));
        } else if (value == RecordLengthPage.MODE_ONE) {
            recordLengthText.setText("1 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        } else if (value == RecordLengthPage.MODE_THREE) {
            recordLengthText.setText("3 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        } else if (value == RecordLengthPage.MODE_FIVE) {
            recordLengthText.setText("5 " + getContext().getResources().getString(R.string.dialog_set_auto_shutdown_minute));
        }
    }

    /**
     * Result callbacks can arrive off the UI thread, so work is posted with runOnUiThread. On
     * failure audioSwitch is toggled back, because onClick sent the already toggled value. On
     * success the switch stays as the user left it. Either way a tip is shown.
     */
    public void onSetAsrResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) audioSwitch.setOpened(!audioSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * On failure the switch is toggled back. On success gpsTouched is set and gpsWasOn takes the
     * confirmed position, and handleBack uses both when the screen closes.
     */
    public void onSetGpsResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    gpsSwitch.setOpened(!gpsSwitch.isOpened());
                } else {
                    gpsTouched = true;
                    gpsWasOn = gpsSwitch.isOpened();

                }
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts watermarkSwitch on failure, the switch sent by setWatermark in onClick.
     */
    public void onSetIndicatorResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) watermarkSwitch.setOpened(!watermarkSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts extraSwitch on failure, the switch sent by setExtraSwitch and also shown by
     * showWatermark.
     */
    public void onSetWatermarkSwitchResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) extraSwitch.setOpened(!extraSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts rearCameraSwitch on failure.
     */
    public void onSetNearModeResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) rearCameraSwitch.setOpened(!rearCameraSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts nearSensorSwitch on failure.
     */
    public void onSetIrledResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) nearSensorSwitch.setOpened(!nearSensorSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts irLedSwitch on failure.
     */
    public void onSetLoudspeakerResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) irLedSwitch.setOpened(!irLedSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts autoLockSwitch on failure.
     */
    public void onSetParkModeResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) autoLockSwitch.setOpened(!autoLockSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Reverts recordModeSwitch on failure.
     */
    public void onSetRecordSoundResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) recordModeSwitch.setOpened(!recordModeSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Always shows the tip. On success, a device whose resolution is not resultFailCode gets a
     * full refresh. A resultFailCode device instead closes the screen and drops its Wi-Fi link one
     * second later. A failure only shows the tip.
     */
    public void onFactoryResetResult(boolean success) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultTip(success);
                    if (success && AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
                        ((DeviceSettingsPresenter) presenter).refreshAllSettings();
                    }
                    // Close the screen and drop the Wi-Fi link after a short delay
                    if (success && AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                        // The Handler is created inside the UI-thread runnable, so it posts to the
                        // main looper. The 1000 ms delay leaves the tip on screen before the
                        // activity finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (changeListener != null)
                                    changeListener.accept("");
                                    // This call is outside the null check above, so the activity
                                    // finishes even when no listener is set.
                                    getActivity().finish();


                                // Posts a disconnect event with a null payload, then an attach
                                // event carrying false, in that order.
                                RxBus.getInstance().post("rxbus_wifidisconnect_device", null);
                                RxBus.getInstance().post("rxbus_wifiattach_device", false);


                            }
                        }, 1000);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void onSetTimelapseResult(boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) beepSwitch.setOpened(!beepSwitch.isOpened());
                showResultTip(success);
            }
        });
    }

    /**
     * Returns true, which consumes the touch, whenever the device is not ready. The switch then
     * neither changes nor reaches onClick. When ready it returns false and the touch goes on as
     * normal.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !DialogUtils.checkDeviceReady(getActivity(), getContext());
    }

    @Override
    public void onWifiConnected() {
    }

    /**
     * Shows the disconnect dialog. Only confirming it notifies the listener with an empty string
     * and finishes the activity, and onResult does nothing. A failure while showing the dialog is
     * logged.
     */
    @Override
    public void onWifiDisconnected() {
        try {
            DialogUtils.showDisconnectDialog(getActivity(), getContext(), new DialogUtils.DeviceActionCallback() {
                @Override
                public void onResult(boolean success) {
                }

                @Override
                public void onConfirmed() {
                    if (changeListener != null)
                        changeListener.accept("");
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Drives audioSwitch. onSetAsrResult reverts it on failure.
     */
    public void showAsr(boolean opened) {
        audioSwitch.setOpened(opened);
    }

    /**
     * The raw value is kept for the watermark sub-page, which receives it together with the legacy
     * flag when the row is tapped. The extra switch shows on for any value but 0.
     */
    public void showWatermark(int value) {
        waterMarkState = value;
        extraSwitch.setOpened(value != 0);
        // The first pass labels the mode. Legacy devices use 1 for dual and 0 for single preview.
        // Other devices use 2 for dual, 1 for single and 0 for mobile phone preview. Other values
        // leave the text as it was.
        if (DeviceHandle.getInstance().isLegacyDevice()) {
            if (value == 1) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_daul_preview_mode));
            } else if (value == 0) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_single_preview_mode));
            }
        } else {
            if (value == 2) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_daul_preview_mode));
            } else if (value == 1) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_single_preview_mode));
            } else if (value == 0) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_mobilephone_preview_mode));
            }
        }

        // Stops after the first pass when the device type is negative and the resolution is not
        // resultFailCode, so the preview labels stay.
        if (AppApplication.getInstance().getDeviceType() < 0 &&
                AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
            return;
        }

        // The second pass can overwrite the first. Example: a new-platform device with value 0
        // first gets the mobile phone preview text, then the mobile phone record text. On other
        // devices 0 becomes the watermark-off text and 2 the watermark hint. A legacy device with
        // value 1 keeps its dual preview text, because this pass does not handle 1 there.
        if (DeviceHandle.getInstance().isNewPlatformDevice()) {
            if (value == 2) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_daul_preview_mode));
            } else if (value == 1) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_single_preview_mode));
            } else if (value == 0) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_mobilephone_record_mode));
            }
        } else {
            if (value == 0) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_set_watermark_off));
            } else if (value == 2) {
                waterMarkText.setText(getContext().getResources().getString(R.string.device_watermark_hint));
            }
        }
    }

    /**
     * Drives beepSwitch. onSetTimelapseResult reverts it on failure.
     */
    public void showTimelapse(boolean opened) {
        beepSwitch.setOpened(opened);
    }
}
