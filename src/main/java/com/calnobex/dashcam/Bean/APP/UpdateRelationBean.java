/*
 * Holds a device number together with its firmware and hardware version strings. The getters and
 * setters store and return these values as given, with no validation or formatting.
 */
package com.calnobex.dashcam.Bean.APP;

public class UpdateRelationBean {

    private String deviceNum;
    private String firmVersionOut;
    private String hardVersionOut;

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getFirmVersionOut() {
        return firmVersionOut;
    }

    public void setFirmVersionOut(String firmVersionOut) {
        this.firmVersionOut = firmVersionOut;
    }

    public String getHardVersionOut() {
        return hardVersionOut;
    }

    public void setHardVersionOut(String hardVersionOut) {
        this.hardVersionOut = hardVersionOut;
    }

}
