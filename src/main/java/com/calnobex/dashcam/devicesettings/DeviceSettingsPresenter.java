/*
 * Loads a dash camera's settings into a DeviceSettingsView and sends single-setting changes back
 * to the device. Device calls run on a ThreadPoolManager worker, and view updates are posted to
 * the activity's UI thread with runOnUiThread. The onSet...Result callbacks, however, are called
 * straight from the worker. Two protocol paths are chosen by comparing AppApplication's video
 * resolution with ProtocolCodes.resultFailCode: on a match, one AnBaDeviceSetInfo bundle supplies
 * the settings; otherwise separate DeviceRequest calls supply each one. refreshAllSettings fills
 * the index and option fields the getters expose, so the getters return 0 or null until it has
 * run. A successful setRearCamera re-reads resolution through loadResolutionSettings.
 */
package com.calnobex.dashcam.devicesettings;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceParkBean;
import com.calnobex.dashcam.Bean.Device.DeviceLoundStatus;
import com.calnobex.dashcam.Bean.Device.DeviceMenuListBean;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceResolutionBean;
import com.calnobex.dashcam.Bean.Device.DeviceStatusBean;
import com.calnobex.dashcam.Bean.Device.DeviceSwitchInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceWaterInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceWifiInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.Impl.DeviceSettingsView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.DeviceRequestSender;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.helper.WifiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:设置界面presenter
 */
public class DeviceSettingsPresenter<T extends BaseView> extends BasePresenter {

    /**
     * Same object as the inherited view, cast once in the constructor so the settings-specific
     * show and onSet callbacks can be called on it.
     */
    DeviceSettingsView settingsView;
    /**
     * In the bundle path this is the device's loop-record index plus one, so it points into
     * loopRecordOptions past the zero entry prepended there; in the request path it holds the
     * status value as returned.
     */
    private int loopRecordIndex;
    /**
     * Device's G-sensor index; in the bundle path it doubles as a position into gsensorOptions,
     * because those entries are built one per option position.
     */
    private int gsensorIndex;
    /**
     * Replaced as a whole on each refresh in either path, on the pool thread, and then read by the
     * posted UI step and by the getter.
     */
    private List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> loopRecordOptions;
    /**
     * Built fresh in the bundle path with one entry per option position, or taken from the menu
     * list in the request path.
     */
    private List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> gsensorOptions;

    /**
     * Resolution choices. In the bundle path each item's index is its position and its name is the
     * option; in the request path the device's own item list is kept as returned.
     */
    private List<DeviceResolutionBean.LISTBean.ItemBean> resolutionItems;
    /**
     * After a request-path load this is the list position of the matching item, while the bundle
     * path stores the device's option index. Both point into resolutionItems, because bundle items
     * are built in position order.
     */
    private int resolutionIndex;
    /**
     * This field and the index and option pairs below are set only in the bundle path when
     * isSpecialFirmware is true, so otherwise their getters return 0 and null.
     */
    private int longdriverIndex;
    private List<Integer> longdriverOptions;

    private int screenprotectIndex;
    private List<Integer> screenprotectOptions;

    private int flickerIndex;
    private List<Integer> flickerOptions;

    private int autoshutdownIndex;
    private List<Integer> autoshutdownOptions;

    private int languageIndex;
    private List<Integer> languageOptions;


    public List<Integer> getAutoshutdownOptions() {
        return autoshutdownOptions;
    }

    public int getAutoshutdownIndex() {
        return autoshutdownIndex;
    }

    public List<Integer> getFlickerOptions() {
        return flickerOptions;
    }

    public int getFlickerIndex() {
        return flickerIndex;
    }

    public List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> getGsensorOptions() {
        return gsensorOptions;
    }

    public int getGsensorIndex() {
        return gsensorIndex;
    }

    public List<Integer> getLanguageOptions() {
        return languageOptions;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public List<Integer> getLongdriverOptions() {
        return longdriverOptions;
    }

    public int getLongdriverIndex() {
        return longdriverIndex;
    }

    public List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> getLoopRecordOptions() {
        return loopRecordOptions;
    }

    /**
     * Undoes the +1 stored by the bundle path. Example: device index 2 with options [1,3,5] gives
     * loopRecordOptions values 0,1,3,5, loopRecordIndex 3, and this returns 2.
     */
    public int getLoopRecordIndex() {
        return loopRecordIndex - 1;

    }

    /**
     * Set only in the constructor, and it gates the extra bundle-path settings block at the end of
     * refreshAllSettings.
     */
    private boolean isSpecialFirmware = false;

    /**
     * The view must implement DeviceSettingsView or the cast throws ClassCastException. Device
     * info is read from AppDataManager only here, so isSpecialFirmware reflects the info stored
     * when the presenter was built.
     */
    public DeviceSettingsPresenter(T view) {
        super(view);
        settingsView = (DeviceSettingsView) view;
        DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
        // A missing device info, firmware info or device number leaves the flag false.
        if(deviceInfoBean != null && deviceInfoBean.getFWInfoBean() != null && deviceInfoBean.getFWInfoBean().getFirmDeviceNum() != null){
            // The number is upper-cased before it is compared with six fixed codes, so letter case
            // in the stored value does not matter.
            isSpecialFirmware = deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010204") ||
                    deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010208")||
                    deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010209")||
                    deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090102")||
                    deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090104")||
                    deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010207");
        }
    }

    /**
     * Re-reads only the resolution setting, using the same two paths as refreshAllSettings; in the
     * shown code it is called after a successful setRearCamera. The device request runs on a pool
     * thread, and the list rebuild and display are posted to the UI thread.
     */
    private void loadResolutionSettings() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A match with ProtocolCodes.resultFailCode selects the single
                    // AnBaDeviceSetInfo bundle; otherwise the status and the resolution list are
                    // fetched as separate requests.
                    if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)
                    {
                        AnBaDeviceSetInfo anBaDeviceSetInfo = DeviceRequest.getAnBaSetInfo();
                        // Falls back to index 0 when the bundle has no resolution entry; the UI
                        // step then shows nothing, because it needs that entry as well.
                        int resolutionIndex = 0;
                        if ((anBaDeviceSetInfo.getData().getResolution() != null)) {
                            resolutionIndex = anBaDeviceSetInfo.getData().getResolution().getIndex();
                        }
                        // Copied to an effectively final local so the inner Runnable can capture
                        // it.
                        int finalResolutionIndex = resolutionIndex;
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Rebuilds resolutionItems from scratch with one item per
                                    // option, its index set to the position and its name to the
                                    // option. Three options yield items 0, 1 and 2.
                                    if ((anBaDeviceSetInfo.getData().getResolution() != null) && anBaDeviceSetInfo.getData().getResolution().getOptions() != null) {
                                        resolutionItems = new ArrayList<>();
                                        for (int i = 0; i < anBaDeviceSetInfo.getData().getResolution().getOptions().size(); i++) {
                                            // Done once, on the first pass, so the stored index
                                            // and the shown option are set only when the option
                                            // list is non-empty.
                                            if (i == 0) {
                                                DeviceSettingsPresenter.this.resolutionIndex = finalResolutionIndex;
                                                settingsView.showResolution(anBaDeviceSetInfo.getData().getResolution().getOptions().get(DeviceSettingsPresenter.this.resolutionIndex));
                                            }
                                            DeviceResolutionBean.LISTBean.ItemBean itemBean = new DeviceResolutionBean.LISTBean.ItemBean();
                                            itemBean.setIndex(i);
                                            itemBean.setName(anBaDeviceSetInfo.getData().getResolution().getOptions().get(i));
                                            resolutionItems.add(itemBean);
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    } else {
                        // Without a status or its function data the method returns silently, and
                        // the view keeps its current resolution text.
                        DeviceStatusBean deviceStatusBean = DeviceRequest.getDeviceStatus();
                        if (deviceStatusBean == null || deviceStatusBean.getFunction() == null) {
                            return;
                        }

                        // getStatus2002 gives the device's current resolution value, which is
                        // matched below against each item's getIndex rather than its list
                        // position.
                        int resolutionIndex = DeviceRequest.getStatus2002(deviceStatusBean);
                        DeviceResolutionBean deviceResolutionBean = DeviceRequest.getResolution();
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if ((deviceResolutionBean != null) && deviceResolutionBean.getLIST() != null && deviceResolutionBean.getLIST().getItem() != null) {
                                        // The device's list is kept as returned; if no item
                                        // matches, resolutionIndex keeps its old value and nothing
                                        // is shown.
                                        resolutionItems = deviceResolutionBean.getLIST().getItem();
                                        for (int i = 0; i < resolutionItems.size(); i++) {
                                            if (resolutionItems.get(i).getIndex() == resolutionIndex) {
                                                // Stores the list position, not the device value.
                                                // Example: items with indexes 3, 5 and 7 and a
                                                // status of 5 give resolutionIndex 1.
                                                DeviceSettingsPresenter.this.resolutionIndex = i;
                                                String size = resolutionItems.get(i).getSize();
                                                String frameRate = resolutionItems.get(i).getFrameRate() + "";
                                                if (size != null && frameRate != null) {
                                                    // Example: size 1920*1080 with frame rate 30 is
                                                    // shown as 1920×1080/30fps.
                                                    settingsView.showResolution(size.replace("*", "×") + "/" + frameRate + "fps");
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception on the pool thread, including one from a null bundle, is only
                    // logged, and no resolution is shown.
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Returns the field itself, so the caller sees the list that the last load stored.
     */
    public List<DeviceResolutionBean.LISTBean.ItemBean> getResolutionItems() {
        return resolutionItems;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public List<Integer> getScreenprotectOptions() {
        return screenprotectOptions;
    }

    public int getScreenprotectIndex() {
        return screenprotectIndex;
    }
    /**
     * 请求所有设置项
     */
    public void refreshAllSettings() {
        // Runs all steps in order on one pool thread: the cached name, Wi-Fi, recording options
        // and park mode, the indicator, watermark and GPS switches, the loudspeaker, and then the
        // device name. Each UI change is posted separately, so the view fills in piece by piece as
        // the requests finish. Nothing stops a second call from starting another run that writes
        // the same fields.
        try {
            // Shown on the caller's thread before the task is queued. It is hidden only when the
            // final device-name step posts hideLoading.
            settingsView.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //1,获取设备名
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the locally stored name at once; the last step may replace
                                // it with the name read from the device.
                                settingsView.showDeviceName(AppDataManager.getInstance(settingsView.getContext()).getDeviceName());
                            }
                        });

                        // Fetched once and reused by every later step. In the request path it
                        // stays null, so the later bundle checks simply fail.
                        AnBaDeviceSetInfo anBaDeviceSetInfo = null;
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            anBaDeviceSetInfo = DeviceRequest.getAnBaSetInfo();
                            // Wi-Fi is shown only when the bundle carries a password. The SSID
                            // comes from the phone's current connection through WifiHelper, not
                            // from the device.
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getPassword() != null) {
                                final AnBaDeviceSetInfo final_anBaDeviceSetInfo = anBaDeviceSetInfo;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WifiHelper wifiHelper = new WifiHelper(settingsView.getContext());
                                        // Read on the UI thread when the update runs, so it
                                        // reflects the phone's connection at display time.
                                        String ssid = wifiHelper.getCurrentSsid();
                                        settingsView.showWifiSsid(ssid);
                                        settingsView.showWifiPassword(final_anBaDeviceSetInfo.getData().getPassword() + "");
                                    }
                                });
                            }
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getParkmode() != null) {
                                final AnBaDeviceSetInfo final_anBaDeviceSetInfo = anBaDeviceSetInfo;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Park mode is on when the option at the current index
                                        // equals 1. Example: options [0,1] with index 1 give true;
                                        // index 0 gives false.
                                        settingsView.showParkMode(final_anBaDeviceSetInfo.getData().getParkmode().getOptions().get(final_anBaDeviceSetInfo.getData().getParkmode().getIndex()) == 1);
                                    }
                                });
                            }
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getTimelapse() != null) {
                                final AnBaDeviceSetInfo final_anBaDeviceSetInfo = anBaDeviceSetInfo;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Time-lapse uses the same rule and is on when the option
                                        // at the current index is 1.
                                        settingsView.showTimelapse(final_anBaDeviceSetInfo.getData().getTimelapse().getOptions().get(final_anBaDeviceSetInfo.getData().getTimelapse().getIndex()) == 1);
                                    }
                                });
                            }
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getAsr() != null) {
                                final AnBaDeviceSetInfo final_anBaDeviceSetInfo = anBaDeviceSetInfo;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Asr toggle follows the same rule: on when the option
                                        // at the current index equals 1.
                                        settingsView.showAsr(final_anBaDeviceSetInfo.getData().getAsr().getOptions().get(final_anBaDeviceSetInfo.getData().getAsr().getIndex()) == 1);
                                    }
                                });
                            }
                        } else {
                            // Request path: Wi-Fi data comes from its own request and is shown
                            // only when an SSID is present, although the SSID displayed is still
                            // the phone's current one.
                            DeviceWifiInfoBean deviceWifiInfoBean = DeviceRequest.getWifiInfo();
                            if (deviceWifiInfoBean != null && deviceWifiInfoBean.getLIST() != null && deviceWifiInfoBean.getLIST().getSSID() != null) {
                                final DeviceWifiInfoBean final_deviceWifiInfoBean = deviceWifiInfoBean;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WifiHelper wifiHelper = new WifiHelper(settingsView.getContext());
                                        String ssid = wifiHelper.getCurrentSsid();
                                        settingsView.showWifiSsid(ssid);
                                        // Concatenating with an empty string turns a null
                                        // passphrase into the text null rather than throwing.
                                        settingsView.showWifiPassword(final_deviceWifiInfoBean.getLIST().getPASSPHRASE() + "");
                                    }
                                });
                            }
                        }

                        //2,获取循环录制设置
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)
                        {
                            // Bundle path for the recording options. All of it is skipped when the
                            // bundle or its data is missing, which leaves the fields from the
                            // previous refresh in place.
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null) {
                                if ((anBaDeviceSetInfo.getData().getLooprecord() != null)) {
                                    // Adds one to skip the zero entry that is prepended to
                                    // loopRecordOptions below.
                                    loopRecordIndex = anBaDeviceSetInfo.getData().getLooprecord().getIndex() + 1;
                                }
                                // This local defaults to 0 when the bundle lacks a resolution
                                // entry, and it is only used when that entry exists.
                                int resolutionIndex = 0;
                                if ((anBaDeviceSetInfo.getData().getResolution() != null)) {
                                    resolutionIndex = anBaDeviceSetInfo.getData().getResolution().getIndex();
                                }
                                // gsensorIndex changes only when the bundle has a gsensor entry;
                                // otherwise it keeps its previous value.
                                if ((anBaDeviceSetInfo.getData().getGsensor() != null))
                                    gsensorIndex = anBaDeviceSetInfo.getData().getGsensor().getIndex();
                                if ((anBaDeviceSetInfo.getData().getLooprecord() != null) && anBaDeviceSetInfo.getData().getLooprecord().getOptions() != null) {
                                    loopRecordOptions = new ArrayList<>();
                                    // Runs size + 1 times: entry 0 has index 0, and entry i
                                    // carries device option i - 1. Options [1,3,5] produce entries
                                    // with indexes 0, 1, 3 and 5.
                                    for (int i = 0; i <= anBaDeviceSetInfo.getData().getLooprecord().getOptions().size(); i++) {
                                        //重命名id
                                        DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean optionBean = new DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean();
                                        // The id is the entry's position followed by MIN, not the
                                        // option value, so entry 2 gets 2MIN even when its value
                                        // is 3.
                                        optionBean.setId((i + "MIN"));
                                        if (i == 0) {
                                            optionBean.setIndex(0);
                                        } else {
                                            optionBean.setIndex(anBaDeviceSetInfo.getData().getLooprecord().getOptions().get(i - 1));
                                        }
                                        loopRecordOptions.add(optionBean);
                                    }
                                }
                                if ((anBaDeviceSetInfo.getData().getGsensor() != null) && anBaDeviceSetInfo.getData().getGsensor().getOptions() != null) {
                                    gsensorOptions = new ArrayList<>();
                                    // G-sensor entries carry an empty id and their position as
                                    // index, so showGsensor below receives the same number as
                                    // gsensorIndex.
                                    for (int i = 0; i < anBaDeviceSetInfo.getData().getGsensor().getOptions().size(); i++) {
                                        DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean optionBean = new DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean();
                                        optionBean.setId("");
                                        optionBean.setIndex(i);
                                        gsensorOptions.add(optionBean);
                                    }
                                }
                                // Computed on the pool thread from the bundle before the UI step
                                // is posted.
                                final boolean recordSound = DeviceRequest.isRecordSoundEnabled(anBaDeviceSetInfo);
                                final AnBaDeviceSetInfo final_anBaDeviceSetInfo = anBaDeviceSetInfo;
                                final int final_resolutionIndex = resolutionIndex;
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            settingsView.showRecordSound(recordSound);
                                            // Each display is skipped when its list is missing or
                                            // too short for the stored index, so a mismatch
                                            // between index and options shows nothing instead of
                                            // throwing.
                                            if (loopRecordOptions != null && loopRecordOptions.size() > loopRecordIndex) {
                                                settingsView.showLoopRecord(loopRecordOptions.get(loopRecordIndex).getIndex());
                                            }

                                            if (gsensorOptions != null && gsensorOptions.size() > gsensorIndex) {
                                                settingsView.showGsensor(gsensorOptions.get(gsensorIndex).getIndex());
                                            }

                                            // Same resolution rebuild as in
                                            // loadResolutionSettings, using the resolution index
                                            // captured before posting.
                                            if ((final_anBaDeviceSetInfo.getData().getResolution() != null) && final_anBaDeviceSetInfo.getData().getResolution().getOptions() != null) {
                                                resolutionItems = new ArrayList<>();
                                                for (int i = 0; i < final_anBaDeviceSetInfo.getData().getResolution().getOptions().size(); i++) {
                                                    if (i == 0) {
                                                        DeviceSettingsPresenter.this.resolutionIndex = final_resolutionIndex;
                                                        settingsView.showResolution(final_anBaDeviceSetInfo.getData().getResolution().getOptions().get(DeviceSettingsPresenter.this.resolutionIndex));
                                                    }
                                                    DeviceResolutionBean.LISTBean.ItemBean itemBean = new DeviceResolutionBean.LISTBean.ItemBean();
                                                    itemBean.setIndex(i);
                                                    itemBean.setName(final_anBaDeviceSetInfo.getData().getResolution().getOptions().get(i));
                                                    resolutionItems.add(itemBean);
                                                }
                                            }

                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Request path: the recording fields change only when both the status
                            // and a non-empty menu list arrive. Otherwise the previous values
                            // remain and nothing is shown.
                            DeviceStatusBean deviceStatusBean = DeviceRequest.getDeviceStatus();
                            if (deviceStatusBean != null && deviceStatusBean.getFunction() != null) {
                                DeviceMenuListBean deviceMenuListBean = DeviceRequest.getMenuList();
                                if (deviceMenuListBean != null
                                        && deviceMenuListBean.getLIST() != null
                                        && deviceMenuListBean.getLIST().getItem() != null
                                        && deviceMenuListBean.getLIST().getItem().size() > 0) {
                                    // Stored as returned, without the +1 offset that the bundle
                                    // path adds, and then used directly as a position into
                                    // loopRecordOptions.
                                    loopRecordIndex = DeviceRequest.getStatus2003(deviceStatusBean);
                                    int resolutionIndex = DeviceRequest.getStatus2002(deviceStatusBean);
                                    gsensorIndex = DeviceRequest.getStatus2011(deviceStatusBean);
                                    loopRecordOptions = DeviceRequest.getMenuOptions2003(deviceMenuListBean);
                                    gsensorOptions = DeviceRequest.getMenuOptions2011(deviceMenuListBean);
                                    DeviceResolutionBean deviceResolutionBean = DeviceRequest.getResolution();
                                    // isEnabled2007 supplies the record-sound state for this path.
                                    final boolean finalBoolean = DeviceRequest.isEnabled2007(deviceStatusBean);
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                settingsView.showRecordSound(finalBoolean);
                                                if (loopRecordOptions != null && loopRecordOptions.size() > loopRecordIndex) {
                                                    settingsView.showLoopRecord(loopRecordOptions.get(loopRecordIndex).getIndex());
                                                }

                                                if (gsensorOptions != null && gsensorOptions.size() > gsensorIndex) {
                                                    settingsView.showGsensor(gsensorOptions.get(gsensorIndex).getIndex());
                                                }

                                                if ((deviceResolutionBean != null) && deviceResolutionBean.getLIST() != null && deviceResolutionBean.getLIST().getItem() != null) {
                                                    resolutionItems = deviceResolutionBean.getLIST().getItem();
                                                    for (int i = 0; i < resolutionItems.size(); i++) {
                                                        // Matches the status value against each item's index
                                                        // and keeps the list position, as
                                                        // loadResolutionSettings does.
                                                        if (resolutionItems.get(i).getIndex() == resolutionIndex) {
                                                            DeviceSettingsPresenter.this.resolutionIndex = i;
                                                            String size = resolutionItems.get(i).getSize();
                                                            String frameRate = resolutionItems.get(i).getFrameRate() + "";
                                                            if (size != null && frameRate != null) {
                                                                settingsView.showResolution(size.replace("*", "×") + "/" + frameRate + "fps");
                                                            }
                                                        }
                                                    }
                                                }

                                            } catch (Exception e) {
                                                ExceptionLogger.logException(e);
                                            }
                                        }
                                    });
                                }
                            }
                            //2,获取停车监控开关
                            CoDeviceParkBean coDeviceParkBean = DeviceRequest.getParkSwitch();
                            // The park switch is queried even when the status or menu data was
                            // missing. Value 0 shows it off, 1 shows it on, and any other value
                            // leaves the view unchanged.
                            if (coDeviceParkBean != null) {
                                if (coDeviceParkBean.getValue() == 0) {
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            settingsView.showParkMode(false);
                                        }
                                    });
                                } else if (coDeviceParkBean.getValue() == 1) {
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            settingsView.showParkMode(true);
                                        }
                                    });
                                }
                            }
                        }


                        //3,获取指示灯和水印开关
                        int setValue001 = -1; //LED Pilot Activity
                        // Each switch value starts at -1 so that a missing source posts no update;
                        // only 0 and 1, and 2 for the watermark, are acted on below.
                        int setValue002 = -1; //speed Watermark
                        int setValue003 = -1; //GPS switch
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)
                        {
                            // If the bundle or its data is null, the values stay -1.
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getIndicator() != null)
                                setValue001 = anBaDeviceSetInfo.getData().getIndicator().getIndex();
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getWatermark() != null)
                                setValue002 = anBaDeviceSetInfo.getData().getWatermark().getIndex();
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getGpstoggle() != null)
                                setValue003 = anBaDeviceSetInfo.getData().getGpstoggle().getIndex();
                        } else {
                            // The switch-info values are read first. The watermark request that
                            // follows overrides setValue002 with its STAMP value whenever it
                            // returns data.
                            DeviceSwitchInfoBean deviceSwitchInfoBean = DeviceRequest.getSwitchInfo();
                            if (deviceSwitchInfoBean != null) {
                                setValue001 = deviceSwitchInfoBean.getLIST().getLEDSTD();
                                setValue002 = deviceSwitchInfoBean.getLIST().getSPEED();
                                setValue003 = deviceSwitchInfoBean.getLIST().getGPS_SWITCH();
                            }
                            DeviceWaterInfoBean deviceWaterInfoBean = DeviceRequest.getWaterMark();
                            if (deviceWaterInfoBean != null && deviceWaterInfoBean.getLIST() != null) {
                                setValue002 = deviceWaterInfoBean.getLIST().getSTAMP();
                            }
                        }

                        // Indicator: 0 posts off and 1 posts on.
                        if (setValue001 == 0) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showIndicator(false);
                                }
                            });
                        } else if (setValue001 == 1) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showIndicator(true);
                                }
                            });
                        }
                        // Legacy devices act on watermark values 0 and 1 only. Other devices also
                        // act on 2, which is passed to showWatermark unchanged.
                        if (DeviceHandle.getInstance().isLegacyDevice()) {
                            if (setValue002 == 0) {
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsView.showWatermark(0);
                                    }
                                });
                            } else if (setValue002 == 1) {
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsView.showWatermark(1);
                                    }
                                });
                            }
                        } else {
                            if (setValue002 == 0) {
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsView.showWatermark(0);
                                    }
                                });
                            } else if (setValue002 == 1) {
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsView.showWatermark(1);
                                    }
                                });
                            } else if (setValue002 == 2) {
                                view.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingsView.showWatermark(2);
                                    }
                                });
                            }
                        }
                        // Besides updating the view, the GPS state is stored under is_open_gps on
                        // the UI thread; GpsToggleDoneTask writes the same key.
                        if (setValue003 == 0) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showGps(false);
                                    appApplication.getComponent().putBoolean("is_open_gps", false);
                                }
                            });
                        } else if (setValue003 == 1) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showGps(true);
                                    appApplication.getComponent().putBoolean("is_open_gps", true);

                                }
                            });
                        }

                        //4,扬声器开关
                        int beepSwitch = 0;
                        // Unlike the switch values, beepSwitch defaults to 0, so missing
                        // loudspeaker data shows the loudspeaker as off.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)
                        {
                            if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getLoudspeaker() != null)
                                beepSwitch = anBaDeviceSetInfo.getData().getLoudspeaker().getIndex();
                        } else {
                            DeviceLoundStatus deviceLoundStatus = DeviceRequest.getLoudspeakerStatus();
                            if (deviceLoundStatus != null && deviceLoundStatus.getLIST() != null) {
                                beepSwitch = deviceLoundStatus.getLIST().getBEEPSTD();
                            }
                        }
                        // 0 shows the loudspeaker off and 1 shows it on; any other value posts
                        // nothing.
                        if (beepSwitch == 0) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showLoudspeaker(false);
                                }
                            });
                        } else if (beepSwitch == 1) {
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showLoudspeaker(true);
                                }
                            });
                        }
                        //5,获取device name
                        if (DeviceHandle.getInstance().isLegacyDevice()) {
                            // Legacy devices skip the device request and show the cached name, and
                            // this is also where loading is hidden for them.
                            final String deviceNickName = AppDataManager.getInstance(settingsView.getContext()).getDeviceName();
                            view.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    settingsView.showDeviceName(deviceNickName);
                                    settingsView.hideLoading();
                                }
                            });
                        } else {
                            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode)
                            {
                                // The extra settings are read only for the firmware numbers
                                // matched in the constructor. The inner try keeps a failure here
                                // from skipping the nickname step below.
                                if (isSpecialFirmware && AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode && anBaDeviceSetInfo != null) {
                                    try {
                                        if (anBaDeviceSetInfo.getData() != null) {

                                            if (anBaDeviceSetInfo.getData().getNear() != null) {
                                                final int nearIndex = anBaDeviceSetInfo.getData().getNear().getIndex();
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only the two DeviceSettingsView mode constants are
                                                        // mapped, so any other near index leaves the switch
                                                        // unchanged.
                                                        if(nearIndex == DeviceSettingsView.primaryMode){
                                                            settingsView.showNear(false);
                                                        }else if(nearIndex == DeviceSettingsView.secondaryMode){
                                                            settingsView.showNear(true);
                                                        }

                                                    }
                                                });

                                            }
                                            if (anBaDeviceSetInfo.getData().getIrled() != null) {
                                                final int irledIndex = anBaDeviceSetInfo.getData().getIrled().getIndex();
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The IR LED uses the same two-constant mapping,
                                                        // with the tertiary and quaternary constants.
                                                        if(irledIndex == DeviceSettingsView.tertiaryMode){
                                                            settingsView.showIrled(false);
                                                        }else if(irledIndex == DeviceSettingsView.quaternaryMode){
                                                            settingsView.showIrled(true);
                                                        }
                                                    }
                                                });
                                            }
                                            if (anBaDeviceSetInfo.getData().getLongdriver() != null) {
                                                final int longdriverIndex = anBaDeviceSetInfo.getData().getLongdriver().getIndex();
                                                if(longdriverOptions == null){
                                                    longdriverOptions = new ArrayList<>();
                                                }
                                                // The options and index are kept for
                                                // getLongdriverOptions and getLongdriverIndex; the
                                                // view itself receives only the raw index.
                                                longdriverOptions = anBaDeviceSetInfo.getData().getLongdriver().getOptions();
                                                DeviceSettingsPresenter.this.longdriverIndex = longdriverIndex;
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        settingsView.showLongdriver(longdriverIndex);

                                                    }
                                                });
                                            }
                                            if (anBaDeviceSetInfo.getData().getScreenprotect() != null) {
                                                // Screen protection, flicker, auto shutdown and
                                                // language follow the same pattern: the options and
                                                // index are stored on the pool thread, and the index
                                                // is posted to the view.
                                                final int screenprotectIndex = anBaDeviceSetInfo.getData().getScreenprotect().getIndex();
                                                screenprotectOptions = anBaDeviceSetInfo.getData().getScreenprotect().getOptions();
                                                DeviceSettingsPresenter.this.screenprotectIndex = screenprotectIndex;
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        settingsView.showScreenprotect(screenprotectIndex);
                                                    }
                                                });
                                            }
                                            if (anBaDeviceSetInfo.getData().getFlicker() != null) {
                                                final int flickerIndex = anBaDeviceSetInfo.getData().getFlicker().getIndex();
                                                flickerOptions = anBaDeviceSetInfo.getData().getFlicker().getOptions();
                                                DeviceSettingsPresenter.this.flickerIndex = flickerIndex;
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        settingsView.showFlicker(flickerIndex);
                                                    }
                                                });
                                            }

                                            if (anBaDeviceSetInfo.getData().getAutoshutdown() != null) {
                                                final int autoshutdownIndex = anBaDeviceSetInfo.getData().getAutoshutdown().getIndex();
                                                autoshutdownOptions = anBaDeviceSetInfo.getData().getAutoshutdown().getOptions();
                                                DeviceSettingsPresenter.this.autoshutdownIndex = autoshutdownIndex;
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        settingsView.showAutoshutdown(autoshutdownIndex);
                                                    }
                                                });
                                            }
                                            if (anBaDeviceSetInfo.getData().getLanguage() != null) {
                                                final int languageIndex = anBaDeviceSetInfo.getData().getLanguage().getIndex();
                                                languageOptions = anBaDeviceSetInfo.getData().getLanguage().getOptions();
                                                DeviceSettingsPresenter.this.languageIndex = languageIndex;
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        settingsView.showLanguage(languageIndex);

                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        ExceptionLogger.logException(e);
                                    }
                                }
                                // The nickname is written to AppDataManager and read back, so the
                                // view shows what the store returns. Loading is hidden only when a
                                // nickname is present.
                                if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getNickname() != null) {
                                    String nickName = anBaDeviceSetInfo.getData().getNickname();
                                    AppDataManager.getInstance(settingsView.getContext()).setDeviceName(nickName);
                                    final String deviceNickName = AppDataManager.getInstance(settingsView.getContext()).getDeviceName();
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            settingsView.showDeviceName(deviceNickName);
                                            settingsView.hideLoading();
                                        }
                                    });
                                }
                            } else {
                                // Request path: the name from the device is saved and read back
                                // the same way, and loading is hidden only when a name arrives.
                                DeviceNameInfoBean deviceNameInfoBean = DeviceRequest.getDeviceName();
                                if (deviceNameInfoBean != null && deviceNameInfoBean.getLIST() != null && deviceNameInfoBean.getLIST().getDeviceName() != null) {
                                    AppDataManager.getInstance(settingsView.getContext()).setDeviceName(deviceNameInfoBean.getLIST().getDeviceName());
                                    final String deviceNickName = AppDataManager.getInstance(settingsView.getContext()).getDeviceName();
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            settingsView.showDeviceName(deviceNickName);
                                            settingsView.hideLoading();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception ends the remaining steps and is only logged.
                        ExceptionLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures in showLoading or in queuing the task.
            ExceptionLogger.logException(e);
        }
    }

    public void restartRecording() {
        // Checks the connection, sends the factory-reset request, waits, hides loading and reports
        // through onFactoryResetResult, all from one pool thread.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // When the connection check fails, only hideLoading is posted and no result
                    // callback is made.
                    if (DialogUtils.checkConnection(view.getActivity(), view.getContext())) {
                        boolean isOperationOk = false;
                        if ((AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode))
                        {
                            // The bundle path sends the reset directly, with no stop-record step.
                            isOperationOk = DeviceRequestSender.sendFactoryReset();
                        } else {
                            // In the request path recording must first be stopped through
                            // canStopRecord. The reset is sent only if that succeeds; otherwise
                            // the result stays false.
                            isOperationOk = DeviceHandle.getInstance().canStopRecord();
                            if (isOperationOk) {
                                isOperationOk = DeviceRequestSender.sendFactoryReset();
                            }
                        }
                        // The is_stop_record_before flag is cleared whatever the outcome.
                        appApplication.getComponent().putBoolean("is_stop_record_before", false);
                        // Waits 3000 ms in the bundle path and 2500 ms otherwise before hiding
                        // loading; an interrupt only prints the stack trace, and the method
                        // continues.
                        if ((AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode))
                        {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Thread.sleep(2500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                            }
                        });
                        // Called on the pool thread, not the UI thread, after hideLoading has been
                        // posted.
                        settingsView.onFactoryResetResult(isOperationOk);
                    } else {
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 设置录音开关
     */
    public void setAudioSwitch(final boolean checked) {
        // Sends DeviceRequestSet.setAsr with the switch state, reports the result through
        // onSetAsrResult on the pool thread, and then posts hideLoading. The setters below follow
        // this pattern with their own request and callback.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setAsr(checked);
                    settingsView.onSetAsrResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    public void setParkMonitor(final boolean checked) {
    }

    /**
     * Sends setWatermarkSwitch (1 on, 0 off) and reports through onSetWatermarkSwitchResult.
     */
    public void setExtraSwitch(final boolean checked) {
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The second argument is DeviceHandle's legacy-device flag, read at send time.
                    boolean b = DeviceRequestSet.setWatermarkSwitch(checked ? 1 : 0, DeviceHandle.getInstance().isLegacyDevice());
                    settingsView.onSetWatermarkSwitchResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 设置GPS开关
     */
    public void setGpsSwitch(final boolean checked) {
        try {
            view.getTaskHelper().showLoading();
            // GpsToggleTask keeps this presenter so it can reach the view and its result callback;
            // its follow-up, GpsToggleDoneTask, hides loading and records the GPS state.
            ThreadPoolManager.getInstance().execute(new GpsToggleTask(this, checked));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setWatermark(final boolean checked) {
        // Sends DeviceRequestSet.setIndicator with the switch state and reports through
        // onSetIndicatorResult.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setIndicator(checked);
                    settingsView.onSetIndicatorResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setRearCamera(final boolean checked) {
        // Sends setNearMode, pauses, and reports through onSetNearModeResult; on success it also
        // broadcasts the change and re-reads the resolution settings.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setNearMode(checked);

                    try {
                        // The 2000 ms pause runs whether or not the request succeeded, and any
                        // exception from it is ignored.
                        Thread.sleep(2000);
                    }catch (Exception ex){

                    }
                   settingsView.onSetNearModeResult(b);
                    if(b){
                        // Only a successful change is posted on RxBus, with the requested state as
                        // the payload.
                        RxBus.getInstance().post("rxbus_rear_camera_status_changed", checked);
                    }

                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                    if(b){
                        // Queued after hideLoading is posted. loadResolutionSettings runs its own
                        // pool task and shows no loading indicator.
                        loadResolutionSettings();
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void setNearSensor(final boolean checked) {
        // Sends DeviceRequestSet.setIrled and reports through onSetIrledResult.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setIrled(checked);

                    settingsView.onSetIrledResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setIrLed(final boolean checked) {
        // Sends DeviceRequestSet.setLoudspeaker and reports through onSetLoudspeakerResult.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setLoudspeaker(checked);

                    settingsView.onSetLoudspeakerResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void setAutoLock(final boolean checked) {
        // Sends DeviceRequestSet.setParkMode and reports through onSetParkModeResult.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setParkMode(checked);
                    settingsView.onSetParkModeResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setRecordMode(final boolean checked) {
        // Sends setRecordSound with the same canStopRecord guard in the request path as
        // restartRecording, and clears is_stop_record_before in the same way, but does not wait
        // before hiding loading.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isOperationOk = false;
                    if ((AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode))
                    {
                        isOperationOk = DeviceRequestSet.setRecordSound(checked);
                    } else {
                        isOperationOk = DeviceHandle.getInstance().canStopRecord();
                        if (isOperationOk) {
                            isOperationOk = DeviceRequestSet.setRecordSound(checked);
                        }
                    }
                    appApplication.getComponent().putBoolean("is_stop_record_before", false);
                    settingsView.onSetRecordSoundResult(isOperationOk);

                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setBeepEnabled(final boolean checked) {
        // Sends DeviceRequestSet.setTimelapse and reports through onSetTimelapseResult.
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean b = DeviceRequestSet.setTimelapse(checked);
                    settingsView.onSetTimelapseResult(b);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


}
