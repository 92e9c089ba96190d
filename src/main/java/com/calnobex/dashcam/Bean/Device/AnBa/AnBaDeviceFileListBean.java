/*
 * Mutable holder for a parsed file list reply: top-level cmd and rval, and data.list with each
 * file's name, path, creation time and size. Every field has a plain getter and setter with no
 * checks. Values are whatever the parser or caller put in, and an absent list or data stays null.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

import java.util.List;

/**
 * File list reply (cmd 3015), old format: one entry per file.
 */
public class AnBaDeviceFileListBean {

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

    public static class DataBean {

        /**
         * Null when the reply carries no list, so callers check data and list before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String fileName;
            private String filePath;
            /**
             * Kept as text exactly as received; nothing here parses it.
             */
            private String createTime;
            /**
             * An int holds at most 2,147,483,647.
             */
            private int fileSize;

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getFileSize() {
                return fileSize;
            }

            public void setFileSize(int fileSize) {
                this.fileSize = fileSize;
            }
        }
    }
}
