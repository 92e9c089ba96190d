/*
 * Holds one diagnosis record as optional phone, app and device detail beans plus an id. Each
 * getter serializes its bean through JsonUtils, or returns an empty JSON object when that bean is
 * null.
 */
package com.android.commonbase.Api.vava.ReportRecord;

import com.android.commonbase.Utils.Utils.JsonUtils;

public class ReportRecord {

    // 手机
    public PhoneJsonBean phoneJson;

    // 应用
    public AppJsonBean appJson;

    // 设备
    public DeviceJsonBean deviceJson;
    /**
     * A primitive int, so it reads 0 until assigned.
     */
    public int id;

    /**
     * A null bean yields "{}" instead of null, so callers still receive a JSON object string.
     */
    public String getDeviceJSON() {
        if (deviceJson != null) {
            return JsonUtils.toJson(deviceJson, 1);
        }
        return "{}";
    }

    public String getAppJSON() {
        if (appJson != null) {
            return JsonUtils.toJson(appJson, 1);
        }
        return "{}";
    }

    public String getPhoneJSON() {
        if (phoneJson != null) {
            return JsonUtils.toJson(phoneJson, 1);
        }
        return "{}";
    }

    /**
     * Every field is a String and stays null until set.
     */
    public static class PhoneJsonBean {
        public String phoneModel;
        public String phoneVersion;
        public String phoneBrand;
        public String phoneLang;
        public String phoneRegion;
        public String phonePrisonBreak;
        public String phoneUUID;
        public String phoneResolution;
    }

    public static class AppJsonBean {
        public String appDeviceWifiStatus;
        public String appVersion;
        public String appNetworkStatus;
    }

    public static class DeviceJsonBean {
        public String diagnosisResult;
        public String deviceType;
        public String diagnosisDatetime;
        public String deviceVersion;
        public String firmVersion;
        public String deviceNum;
    }

}
