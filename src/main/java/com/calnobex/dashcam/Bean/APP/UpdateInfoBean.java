/*
 * Describes one update entry: a device mac, an update type, a version string, an updateLoop code,
 * remote and local file paths, a remark and an md5 string. getVersionOutFormat turns the version
 * into dotted form. hasVersion and isFcrose read specific updateLoop codes. The other members are
 * plain storage.
 */
package com.calnobex.dashcam.Bean.APP;

import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.NumberUtils;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable {


    private String mac;
    private int updateType;
    private String versionOut;
    private String updateLoop;
    private String filePathRemote;
    private String filePathLocal;
    private String remark;
    private String md5;


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getVersionOut() {
        return versionOut;
    }
    /**
     * Cuts versionOut into characters 0–2, 2–4 and 4–6, passes each pair to
     * NumberUtils.formatNumber, and joins the results with dots. Any characters after the sixth
     * are ignored.
     */
    public String getVersionOutFormat() {
        String formatVersionOut="";
        try {
            formatVersionOut=NumberUtils.formatNumber(versionOut.substring(0,2))+"."+ NumberUtils.formatNumber(versionOut.substring(2,4))+"."+NumberUtils.formatNumber(versionOut.substring(4,6));
        } catch (Exception e) {
            e.printStackTrace();
            formatVersionOut=versionOut;
        }
        return formatVersionOut;
    }

    public void setVersionOut(String versionOut) {
        this.versionOut = versionOut;
    }

    public String getUpdateLoop() {
        return updateLoop;
    }

    public void setUpdateLoop(String updateLoop) {
        this.updateLoop = updateLoop;
    }

    public String getFilePathRemote() {
        return filePathRemote;
    }

    public void setFilePathRemote(String filePathRemote) {
        this.filePathRemote = filePathRemote;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // Lists all eight fields, with the string fields wrapped in single quotes.
        return "UpdateInfoBean{" +
                "mac='" + mac + '\'' +
                ", updateType=" + updateType +
                ", versionOut='" + versionOut + '\'' +
                ", updateLoop='" + updateLoop + '\'' +
                ", filePathRemote='" + filePathRemote + '\'' +
                ", filePathLocal='" + filePathLocal + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     * True only when updateLoop is exactly "A100" or "A101". Null, "" and any other code give
     * false, and the comparison is case-sensitive.
     */
    public boolean hasVersion(){
        if (TextUtils.isEmpty(updateLoop)) return false;
        if(updateLoop.equals("A100")||updateLoop.equals("A101")) return true;
        return false;
    }

    /**
     * True only for "A101". Any bean for which this is true therefore also gets true from
     * hasVersion.
     */
    public boolean isFcrose(){
        if(updateLoop!=null)
        return updateLoop.equals("A101");
        return  false;
    }

}
