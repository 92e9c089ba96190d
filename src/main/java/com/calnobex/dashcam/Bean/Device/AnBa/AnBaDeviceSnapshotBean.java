/*
 * Holds a snapshot reply: cmd, rval, and a data block describing one captured file. The data block
 * can also describe a second file through a loosely typed dual_saving value. A caller sets
 * dual_saving and then calls convertDualData, which copies selected map entries into a typed
 * RearDataBean. Nothing else fills rearData except setRearData. The two fields are not kept in
 * sync automatically.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

import java.util.Map;

public class AnBaDeviceSnapshotBean {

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

    public static class DataBean {

        private String createTime;
        private String fileName;
        private String sCreateTime;
        private String sFileName;
        private String sFilePath;
        private String sFileSize;
        private String filePath;
        private int fileSize;
        /**
         * Declared as Object because only a Map form is converted. Any other type is ignored by
         * convertDualData.
         */
        private Object dual_saving;
        private String fileThumbPath;
        /**
         * Stays null until convertDualData succeeds or setRearData is called.
         */
        private RearDataBean rearData;

        // Fills rearData from the dual_saving map, if the device sent one
        public void convertDualData(){
            try {
                // The instanceof check alone already rejects null. Any non-Map value leaves
                // rearData untouched.
                if(this.dual_saving != null && this.dual_saving instanceof Map){
                    // A raw Map is used, so keys are looked up by string and values can be of any
                    // type.
                    Map dual_saving = (Map) this.dual_saving;
                    RearDataBean rearDataBean = new RearDataBean();
                    // String.valueOf turns a missing key or a null value into the text "null", not
                    // into a null reference.
                    rearDataBean.setFileNameVin1(String.valueOf(dual_saving.get("fileNameVin1")));
                    rearDataBean.setCreateTimeVin1(String.valueOf(dual_saving.get("createTimeVin1")));
                    rearDataBean.setFilePathVin1(String.valueOf(dual_saving.get("filePathVin1")));
                    // The size is parsed as a float and then truncated, so "1234.7" gives 1234. A
                    // missing key produces "null", which throws NumberFormatException. The
                    // exception is caught, and rearData keeps its earlier value.
                    rearDataBean.setFileSizeVin1((int) Float.parseFloat(String.valueOf(dual_saving.get("fileSizeVin1"))));
                    // This guard leaves sFilePathVin1 null when the key is absent, instead of
                    // storing "null".
                    if(dual_saving.containsKey("sFilePathVin1")){
                        rearDataBean.setsFilePathVin1(String.valueOf(dual_saving.get("sFilePathVin1")));
                    }
                    // The bean is assigned only after every parse has succeeded, so a failure
                    // never leaves a half-filled rearData.
                    this.rearData = rearDataBean;
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so the caller gets no signal of failure.
                e.printStackTrace();
            }
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getsCreateTime() {
            return sCreateTime;
        }

        public void setsCreateTime(String sCreateTime) {
            this.sCreateTime = sCreateTime;
        }

        public String getsFileName() {
            return sFileName;
        }

        public void setsFileName(String sFileName) {
            this.sFileName = sFileName;
        }

        public String getsFilePath() {
            return sFilePath;
        }

        public void setsFilePath(String sFilePath) {
            this.sFilePath = sFilePath;
        }

        public String getsFileSize() {
            return sFileSize;
        }

        public void setsFileSize(String sFileSize) {
            this.sFileSize = sFileSize;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }



        public Object getDual_saving() {
            return dual_saving;
        }

        /**
         * Replacing dual_saving does not refresh rearData. Call convertDualData again afterwards.
         */
        public void setDual_saving(Object dual_saving) {
            this.dual_saving = dual_saving;
        }

        public String getFileThumbPath() {
            return fileThumbPath;
        }

        public void setFileThumbPath(String fileThumbPath) {
            this.fileThumbPath = fileThumbPath;
        }

        public RearDataBean getRearData() {
            return rearData;
        }

        public void setRearData(RearDataBean rearData) {
            this.rearData = rearData;
        }

   }


    /**
     * Of these fields, convertDualData fills only fileNameVin1, createTimeVin1, filePathVin1,
     * fileSizeVin1 and, when present, sFilePathVin1. The other fields are set only through their
     * setters.
     */
    public static class RearDataBean {

        private String createTimeVin1;
        private String fileNameVin1;
        private String sCreateTimeVin1;
        private String sFileNameVin1;
        private String sFilePathVin1;
        private int sFileSizeVin1;
        private String filePathVin1;
        private int fileSizeVin1;
        private String fileThumbPathVin1;


        public String getCreateTimeVin1() {
            return createTimeVin1;
        }

        public void setCreateTimeVin1(String createTimeVin1) {
            this.createTimeVin1 = createTimeVin1;
        }

        public String getFileNameVin1() {
            return fileNameVin1;
        }

        public void setFileNameVin1(String fileNameVin1) {
            this.fileNameVin1 = fileNameVin1;
        }

        public String getsCreateTimeVin1() {
            return sCreateTimeVin1;
        }

        public void setsCreateTimeVin1(String sCreateTimeVin1) {
            this.sCreateTimeVin1 = sCreateTimeVin1;
        }

        public String getsFileNameVin1() {
            return sFileNameVin1;
        }

        public void setsFileNameVin1(String sFileNameVin1) {
            this.sFileNameVin1 = sFileNameVin1;
        }

        public String getsFilePathVin1() {
            return sFilePathVin1;
        }

        public void setsFilePathVin1(String sFilePathVin1) {
            this.sFilePathVin1 = sFilePathVin1;
        }

        public int getsFileSizeVin1() {
            return sFileSizeVin1;
        }

        public void setsFileSizeVin1(int sFileSizeVin1) {
            this.sFileSizeVin1 = sFileSizeVin1;
        }

        public String getFilePathVin1() {
            return filePathVin1;
        }

        public void setFilePathVin1(String filePathVin1) {
            this.filePathVin1 = filePathVin1;
        }

        public int getFileSizeVin1() {
            return fileSizeVin1;
        }

        public void setFileSizeVin1(int fileSizeVin1) {
            this.fileSizeVin1 = fileSizeVin1;
        }

        public String getFileThumbPathVin1() {
            return fileThumbPathVin1;
        }

        public void setFileThumbPathVin1(String fileThumbPathVin1) {
            this.fileThumbPathVin1 = fileThumbPathVin1;
        }
    }
}
