/*
 * Models one road book: a recorded trip with start and end times, elapsed time and length, start
 * and end coordinates and addresses, a title and description, track file references, a first
 * picture, a cache URL and a list of BookResourceBean entries. The class only stores values;
 * nothing here derives length or elapsed time from the coordinates or times, so callers must keep
 * them consistent. Fields have package access, so classes in the same package can read or change
 * them without going through the accessors.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;
import java.util.List;

/**
 * 类：RoadBookBean
 * 功能： 定义路书的数据对象，Bean
 */

public class RoadBookBean implements Serializable{
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * changes made by either side show in the bean; it stays null until set.
     */
    List<BookResourceBean>  mBookResourceBeanList;
    /**
     * Numeric id of the road book; as an int field it defaults to 0 when never set.
     */
    int     rbid;
    /**
     * Times are plain strings, unlike the long times in UserInfoBean, and no format is parsed or
     * checked here.
     */
    String  startTime;
    String  endTime;
    float   elapsedTime;
    float   length;
    String  createTime;
    /**
     * Coordinates are paired as longitude then latitude for each end of the trip, and each
     * defaults to 0.0 until set.
     */
    double  startLongitude;
    double  startLatitude;
    double  endLongitude;
    double  endLatitude;
    String describe;                //description
    /**
     * The track is referenced twice, by a local location string and by a file name; neither is
     * checked against the other.
     */
    String trackUrlLocal;
    String trackFileName;
    String  title;
    String  startAddress;
    String endAddress;
    String firstPicture;
    String cacheUrl;

    public List<BookResourceBean> getBookResourceBeanList() {
        return mBookResourceBeanList;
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

    public float getElapsedTime() {
        return elapsedTime;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFirstPicture() {
        return firstPicture;
    }

    public float getLength() {
        return length;
    }

    public int getRbid() {
        return rbid;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackFileName() {
        return trackFileName;
    }

    public String getTrackUrlLocal() {
        return trackUrlLocal;
    }

    public void setBookResourceBeanList(List<BookResourceBean> bookResourceBeanList) {
        mBookResourceBeanList = bookResourceBeanList;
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

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFirstPicture(String firstPicture) {
        this.firstPicture = firstPicture;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setRbid(int rbid) {
        this.rbid = rbid;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackFileName(String trackFileName) {
        this.trackFileName = trackFileName;
    }

    public void setTrackUrlLocal(String trackUrlLocal) {
        this.trackUrlLocal = trackUrlLocal;
    }
}
