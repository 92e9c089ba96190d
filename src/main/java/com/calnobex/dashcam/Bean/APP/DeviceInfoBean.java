/*
 * Describes one device by its mac, ssid and pwd, plus a settings bean and two CoDeviceHFWInfoBean
 * objects for hardware and firmware data. Identity rests on mac alone: equals and hashCode both
 * read only mac, so beans that differ in every other field still count as the same device in sets
 * and maps.
 */
package com.calnobex.dashcam.Bean.APP;

import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;

import java.io.Serializable;

/**
 * 类：DeviceInfoBean
 * 功能： Device info, identified by its mac
 */

public class DeviceInfoBean implements Serializable{
    private String mac;
    private String ssid;
    private String pwd;
    private DeviceSetInfoBean mDeviceSetInfoBean;
    private CoDeviceHFWInfoBean mHWInfoBean;
    private CoDeviceHFWInfoBean mFWInfoBean;

    /**
     * Requires the exact class DeviceInfoBean, so a subclass instance never equals this one; mac
     * must be non-null here or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }

        if(o != null && DeviceInfoBean.class == o.getClass()){
            DeviceInfoBean infoBean = (DeviceInfoBean) o;
            return this.mac.equals(infoBean.mac);
        }else {
            return false;
        }

    }

    public DeviceSetInfoBean getDeviceSetInfoBean() {
        return mDeviceSetInfoBean;
    }

    public CoDeviceHFWInfoBean getFWInfoBean() {
        return mFWInfoBean;
    }

    public CoDeviceHFWInfoBean getHWInfoBean() {
        return mHWInfoBean;
    }

    public String getMac() {

        return mac;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Matches equals by hashing mac only, which keeps equal beans in the same hash bucket; a null
     * mac throws here as well.
     */
    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    public void setDeviceSetInfoBean(DeviceSetInfoBean deviceSetInfoBean) {
        mDeviceSetInfoBean = deviceSetInfoBean;
    }

    public void setFWInfoBean(CoDeviceHFWInfoBean FWInfoBean) {
        mFWInfoBean = FWInfoBean;
    }

    public void setHWInfoBean(CoDeviceHFWInfoBean HWInfoBean) {
        mHWInfoBean = HWInfoBean;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
