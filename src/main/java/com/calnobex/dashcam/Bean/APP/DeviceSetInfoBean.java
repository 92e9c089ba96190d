/*
 * Serializable holder of device settings: five int options plus a resolution string and its frame
 * rate, read and written through plain accessors.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

public class DeviceSetInfoBean implements Serializable {


    /**
     * resolutionFps and resolution have no accessors under their own names. getDeviceType and
     * setDeviceType read and write resolutionFps, and getDeviceName and setDeviceName read and
     * write resolution.
     */
    private int resolutionFps;
    private String resolution;
    private int cacheSize;
    private int recordSound;
    private int loundspeaker;
    private int indicator;
    private int autoBackUp;


    public int getAutoBackUp() {
        return autoBackUp;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getIndicator() {
        return indicator;
    }

    public int getLoundspeaker() {
        return loundspeaker;
    }

    public int getRecordSound() {
        return recordSound;
    }

    public void setAutoBackUp(int autoBackUp) {
        this.autoBackUp = autoBackUp;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public void setLoundspeaker(int loundspeaker) {
        this.loundspeaker = loundspeaker;
    }

    public void setRecordSound(int recordSound) {
        this.recordSound = recordSound;
    }

    /**
     * Returns the resolution field, so a value stored with setDeviceName comes back here
     * unchanged.
     */
    public String getDeviceName() {
        return resolution;
    }

    public int getDeviceType() {
        return resolutionFps;
    }

    public void setDeviceName(String deviceName) {
        this.resolution = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.resolutionFps = deviceType;
    }
}
