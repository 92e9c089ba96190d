/*
 * Holds only cmd and rval from a reply, with an empty data type.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

public class AnBaFirmwareUpdate {

    private int cmd;
    private int rval;
    private DataBean data;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declares no fields, so it carries no data.
     */
    public static class DataBean {
    }
}
