/*
 * Describes one download job: source URL, target file name, local save path, a count, a type code
 * and whether progress is reported. Unlike most beans here it is not Serializable. With no
 * constructor, every field starts at null, 0 or false until set.
 */
package com.calnobex.dashcam.Bean.APP;

public class DownloadBean {

    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 要保存的文件名
     */
    private String fileName;

    private int downloadCount;

    /**
     * 本地保存路径
     */
    private String localSaveUrl;

    /**
     * 是否发送下载进度
     */
    private boolean isSendProcess;

    private int type;

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalSaveUrl() {
        return localSaveUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isSendProcess() {
        return isSendProcess;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalSaveUrl(String localSaveUrl) {
        this.localSaveUrl = localSaveUrl;
    }

    /**
     * Writes the isSendProcess field, the same flag that isSendProcess() returns.
     */
    public void setSendProcess(boolean sendProcess) {
        isSendProcess = sendProcess;
    }

    public void setType(int type) {
        this.type = type;
    }
}
