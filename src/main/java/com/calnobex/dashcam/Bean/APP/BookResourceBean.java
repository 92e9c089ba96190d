/*
 * Serializable record of one resource entry: two int ids, a description, a creation time string
 * and a cache URL, with plain getters and setters.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

public class BookResourceBean implements Serializable {

    /**
     * These fields are package-private, so classes in this package can use them without the
     * accessors; with no constructor declared, ints start at 0 and strings at null.
     */
    int brid;
    int rbid;
    String describe;
    /**
     * 添加时间
     */
    String createTime;

    String cacheUrl;

    public int getBrid() {
        return brid;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribe() {
        return describe;
    }

    public int getRbid() {
        return rbid;
    }

    public void setBrid(int brid) {
        this.brid = brid;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setRbid(int rbid) {
        this.rbid = rbid;
    }

}
