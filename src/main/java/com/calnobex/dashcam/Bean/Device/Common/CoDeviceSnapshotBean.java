/*
 * Mutable holder for the newest snapshot. The front file's name, path, time, size and small-copy
 * path sit in plain fields. rearBean links a second instance of this same type for the rear
 * camera's file, so callers reach it with getRearBean.
 */
package com.calnobex.dashcam.Bean.Device.Common;

/**
 * Newest snapshot file of either command set; fileSPath is its small copy or thumbnail, rearBean the rear camera's file.
 */
public class CoDeviceSnapshotBean {

    private String fileName;
    private String filePath;
    private String createTime;
    private int fileSize;
    private String fileSPath;
    /**
     * Stays null until setRearBean is called, so readers must check it before use.
     */
    private CoDeviceSnapshotBean rearBean;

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

    public String getFileSPath() {
        return fileSPath;
    }

    public void setFileSPath(String fileSPath) {
        this.fileSPath = fileSPath;
    }

    public CoDeviceSnapshotBean getRearBean() {
        return rearBean;
    }

    /**
     * Keeps the given reference itself, so later changes to the passed bean show through here.
     */
    public void setRearBean(CoDeviceSnapshotBean rearBean) {
        this.rearBean = rearBean;
    }
}
