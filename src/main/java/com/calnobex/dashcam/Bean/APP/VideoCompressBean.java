/*
 * Holds one event result made of four int codes plus a nested RecvDataBean that carries a current
 * time and a duration. The fields keep their capitalised names, and the accessors follow them as
 * getNAttachResult and so on. Apart from the nesting, nothing is computed here.
 */
package com.calnobex.dashcam.Bean.APP;

public class VideoCompressBean {


    private int nAttachResult;
    private int nAttachSubType;
    private int nEventCode;
    private int nResultStatus;
    /**
     * Null until setRecvData is called, so readers must check it before calling
     * getTransCurrentTime or getTransDurationTime.
     */
    private RecvDataBean RecvData;

    public int getNAttachResult() {
        return nAttachResult;
    }

    public void setNAttachResult(int nAttachResult) {
        this.nAttachResult = nAttachResult;
    }

    public int getNAttachSubType() {
        return nAttachSubType;
    }

    public void setNAttachSubType(int nAttachSubType) {
        this.nAttachSubType = nAttachSubType;
    }

    public int getNEventCode() {
        return nEventCode;
    }

    public void setNEventCode(int nEventCode) {
        this.nEventCode = nEventCode;
    }

    public int getNResultStatus() {
        return nResultStatus;
    }

    public void setNResultStatus(int nResultStatus) {
        this.nResultStatus = nResultStatus;
    }

    public RecvDataBean getRecvData() {
        return RecvData;
    }

    public void setRecvData(RecvDataBean RecvData) {
        this.RecvData = RecvData;
    }

    /**
     * A static nested class, so it can be created without an enclosing VideoCompressBean.
     */
    public static class RecvDataBean {

        /**
         * The current time is a double while the duration is an int. A ratio of the two is
         * computed in double arithmetic, for example 2.5 / 10 = 0.25. If the duration is 0, that
         * division gives Infinity or NaN rather than throwing.
         */
        private double TransCurrentTime;
        private int TransDurationTime;

        public double getTransCurrentTime() {
            return TransCurrentTime;
        }

        public void setTransCurrentTime(double TransCurrentTime) {
            this.TransCurrentTime = TransCurrentTime;
        }

        public int getTransDurationTime() {
            return TransDurationTime;
        }

        public void setTransDurationTime(int TransDurationTime) {
            this.TransDurationTime = TransDurationTime;
        }
    }
}
