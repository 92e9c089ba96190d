/*
 * Holds a reply of cmd and rval plus a data block with a card size and a file count.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

public class AnBaDeviceTFStorageCountBean {

    private int cmd;
    private DataBean data;
    private int rval;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    /**
     * card_Size is a String while file_Count is an int, so no arithmetic on the size is done here.
     * An unset count reads as 0.
     */
    public static class DataBean {

        private String card_Size;
        private int file_Count;

        public String getCard_Size() {
            return card_Size;
        }

        public void setCard_Size(String card_Size) {
            this.card_Size = card_Size;
        }

        public int getFile_Count() {
            return file_Count;
        }

        public void setFile_Count(int file_Count) {
            this.file_Count = file_Count;
        }
    }
}
