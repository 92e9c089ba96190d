/*
 * Gathers the details sent with a feedback into one FeedbackBody.DetailJson: the app version, the
 * phone's brand, model, system version, locale and screen resolution, and one entry for each
 * stored camera that has firmware info. Each camera's hardware number is turned into a product
 * name by toDeviceModelName, which searches the code lists in ResourceConfig. A failure part way
 * through is logged, and whatever was filled in up to then is still returned.
 */
package com.calnobex.dashcam.helper;

import android.content.Context;

import com.android.commonbase.Api.vava.feedback.FeedbackBody;
import com.android.commonbase.Utils.Utils.PhoneInfoUtils;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.resource.config.ResourceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the app, phone and device details sent with a feedback.
 */
public class FeedbackBuilder {

    /**
     * The product name of a device number (e.g. "P010203"), from ResourceConfig; the number
     * itself when no product lists it.
     */
    public static String toDeviceModelName(String deviceNum) {
        // A null number gives an empty string, while a number that no product lists comes back
        // unchanged.
        if (deviceNum == null) {
            return "";
        }
        ResourceConfig config = ResourceConfig.getInstance();
        for (Map.Entry<Integer, String> entry : config.getCodes().entrySet()) {
            // Each product's codes are kept as one string, split on the ASCII comma or the
            // full-width comma. For example, "P01,P02，P03" gives three codes, and each is trimmed
            // and compared ignoring case.
            for (String code : entry.getValue().split("[,\uff0c]")) {
                if (code.trim().equalsIgnoreCase(deviceNum)) {
                    // The first product whose list matches wins. Its name id is read from
                    // getNameIds under the same key, so each key in getCodes needs an entry there,
                    // or unboxing the missing id throws.
                    return AppApplication.getInstance().getString(config.getNameIds().get(entry.getKey()));
                }
            }
        }
        return deviceNum;
    }

    /**
     * One device entry for each camera stored in the app database.
     */
    public static FeedbackBody.DetailJson buildFeedbackDetail(Context context) {
        // The three parts are attached before the try, so even after an exception the caller gets
        // a non-null detail with a non-null, possibly partial, device list.
        FeedbackBody.DetailJson detail = new FeedbackBody.DetailJson();
        FeedbackBody.DetailJson.AppJsonBean appJson = new FeedbackBody.DetailJson.AppJsonBean();
        FeedbackBody.DetailJson.PhoneJsonBean phoneJson = new FeedbackBody.DetailJson.PhoneJsonBean();
        detail.appJson = appJson;
        detail.phoneJson = phoneJson;
        detail.devicesJson = new ArrayList<>();
        try {
            appJson.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            phoneJson.phoneBrand = PhoneInfoUtils.getBrand();
            phoneJson.phoneModel = PhoneInfoUtils.getModel();
            phoneJson.phoneVersion = PhoneInfoUtils.getSystemVersion();
            Locale locale = PhoneInfoUtils.getLocale(context.getApplicationContext());
            // With no locale, region and language are empty strings rather than null.
            phoneJson.phoneRegion = locale != null ? locale.getCountry() : "";
            phoneJson.phoneLang = locale != null ? locale.getLanguage() : "";
            phoneJson.phoneResolution = PhoneInfoUtils.getResolution(context.getApplicationContext());
            List<DeviceInfoBean> devices = AppDataManager.getInstance(context.getApplicationContext()).getDevieInfoList();
            if (devices != null) {
                for (DeviceInfoBean device : devices) {
                    // Entries without firmware info are skipped, so the device list can be shorter
                    // than the stored list.
                    if (device == null || device.getFWInfoBean() == null) {
                        continue;
                    }
                    FeedbackBody.DetailJson.DeviceJsonBean deviceJson = new FeedbackBody.DetailJson.DeviceJsonBean();
                    deviceJson.deviceNum = device.getFWInfoBean().getDeviceNum();
                    // The type comes from the hardware number, not from deviceNum.
                    deviceJson.deviceType = toDeviceModelName(device.getFWInfoBean().getHardDeviceNum());
                    deviceJson.deviceVersion = device.getFWInfoBean().getHardVersionOutFormat();
                    deviceJson.firmVersion = device.getFWInfoBean().getVersionOutFormat();
                    detail.devicesJson.add(deviceJson);
                }
            }
        } catch (Exception e) {
            // One exception ends the whole try, so every field and device after the failing call
            // stays unset.
            ExceptionLogger.logException(e);
        }
        return detail;
    }
}
