/*
 * Plain mutable holder for one file on the card: name, path, creation time and size start as null
 * or zero and change only through their setters.
 */
package com.calnobex.dashcam.Bean.Device.Common;

/**
 * One file on the card, from either command set.
 */
public class CoDeviceFileListBean {

    private String fileName;
    private String filePath;
    private String createTime;
    /**
     * The size is an int, so it holds at most 2147483647 bytes.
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

    /**
     * The time is kept as text; nothing here parses or checks its format.
     */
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
