/*
 * Holds one recorded trip as a serializable value object. It carries start and end coordinates,
 * raw address strings, time strings, distance, file and URL fields, and several UI flags. The
 * address helpers build a MyAddress from a raw address string and read its parts.
 * getEndAdressShort keeps the parsed end address in myAddress, and setEndAddress clears that cache
 * so the next call parses the new string. Other accessors store and return fields unchanged, apart
 * from getRoadBookTitle, which replaces a null title with an empty string.
 */
package com.calnobex.dashcam.Bean.APP;

import android.text.TextUtils;

import com.calnobex.dashcam.helper.DateUtils;

import java.io.Serializable;

public class TrackBean implements Serializable {

    String cacheUrl;
    String cacheUrlMark;
    String createTime;
    String describe;
    float distance;
    float elapsedTime;
    String endAddress;
    double endLatitude;
    double endLongitude;
    String endTime;
    String fileName;
    int isDelete;
    String originalUrl;
    String originalUrlLocal;
    String startAddress;
    double startLatitude;
    double startLongitude;
    String startTime;
    String totalTime;
    String trackName;
    int rbid;
    int trid;
    String roadBookTitle;
    boolean isShowMap;
    boolean isAddMap;
    boolean isCheck;

    /**
     * Despite the "is" prefix this returns the stored int as it was set, not a boolean, and it is
     * 0 until setGetAddress is called.
     */
    public int isGetAddress() {
        return isGetAddress;
    }

    public void setGetAddress(int getAddress) {
        isGetAddress = getAddress;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to 0.
     */
    int isGetAddress;

    public int isGetPosition() {
        return isGetPosition;
    }

    public void setGetPosition(int getPosition) {
        isGetPosition = getPosition;
    }

    int isGetPosition;
    public int getTrid() {
        return trid;
    }

    public void setTrid(int trid) {
        this.trid = trid;
    }

    public String getRoadBookTitle() {
        // The first read turns a null title into "" and writes it back to the field, so later
        // reads and the field itself are non-null until setRoadBookTitle passes null again.
        if (roadBookTitle==null)
        {
            roadBookTitle = "";
        }

        return roadBookTitle;
    }

    public void setRoadBookTitle(String roadBookTitle) {
        this.roadBookTitle = roadBookTitle;
    }

    public int getRbid() {
        return rbid;
    }

    public void setRbid(int rbid) {
        this.rbid = rbid;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Parses endAddress again on every call and does not use the myAddress cache. A null address
     * returns "", and any exception thrown while building MyAddress or calling getDetailAddress is
     * printed and also turns into "".
     */
    public String getEndAddressFilter() {
        try {
            if (endAddress==null)
                return "";
            else
                return new MyAddress(endAddress).getDetailAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same handling as getEndAddressFilter, applied to startAddress: null or any parse failure
     * gives "".
     */
    public String getStartAddressFilter() {
        try {
            if (startAddress==null)
                return "";
            else
                return new MyAddress(startAddress).getDetailAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public boolean isShowMap() {
        return isShowMap;
    }

    public void setShowMap(boolean showMap) {
        isShowMap = showMap;
    }

    public boolean isAddMap() {
        return isAddMap;
    }

    public void setAddMap(boolean addMap) {
        isAddMap = addMap;
    }

    /**
     * True when either address is null or "", so the result is false only when both are non-empty.
     */
    public boolean isEmptyAddress(){
            return TextUtils.isEmpty(startAddress)||TextUtils.isEmpty(endAddress);
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public String getCacheUrlMark() {
        return cacheUrlMark;
    }

    public void setCacheUrlMark(String cacheUrlMark) {
        this.cacheUrlMark = cacheUrlMark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
        // Clears the cached parse. Without this, getEndAdressShort would keep returning parts of
        // the previous end address.
        this.myAddress = null;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndTimeMin() {
        // Passes the raw endTime, which may be null, to DateUtils.toMinutePrecision, and does not
        // change the stored value.
        return DateUtils.toMinutePrecision(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalUrlLocal() {
        return originalUrlLocal;
    }

    public void setOriginalUrlLocal(String originalUrlLocal) {
        this.originalUrlLocal = originalUrlLocal;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeMin() {
        // Same as getEndTimeMin, applied to startTime.
        return DateUtils.toMinutePrecision(startTime);
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
    /*
    * 目的地址为XX&XX&XX格式时，返回"区,市"、"市,省"或"省,国家"形式的简短地址
    * */
    public String getEndAdressShort() {
        String result = "";
        if(endAddress==null) return "";
        // A string without '&' is returned unchanged and never parsed, so "Harbour Road" comes
        // back as "Harbour Road".
        if(!endAddress.contains("&")) return endAddress;
        else {
            // Parsed on the first call and reused on later calls; setEndAddress clears it.
            if(myAddress==null) myAddress = new MyAddress(endAddress);
            // Picks the finest level that is present. If area is non-empty the result is
            // "area,city". Otherwise, if city is non-empty, it is "city,province". Otherwise it is
            // "province,country". For example, area "" with city "A" and province "B" gives "A,B".
            if (TextUtils.isEmpty(myAddress.area)) {
               if(TextUtils.isEmpty(myAddress.city)){
                   result=myAddress.province + "," + myAddress.country;
               }else{
                   result=myAddress.city+ "," + myAddress.province;
               }
            }else{
                result=myAddress.area + "," + myAddress.city;
            }

        }
        return result;
    }

    /**
     * 将XX&XX格式的目的地址转换为"第二段,第一段"形式
     * @return
     */
    public String getEndAdressShortBackup() {
        String result = "";
        if(endAddress==null) return "";
        if(!endAddress.contains("&")) return endAddress;
        else{
            // String.split drops trailing empty pieces. "A&B&C" splits into three pieces and
            // yields "B,A", with the third piece ignored. "A&" splits into just ["A"], so the else
            // branch returns "A".
            String[] splits = endAddress.split("&");
            if(splits.length>1){
                result = result + splits[1];
                result+=",";
                result+=splits[0];
            }else {
                result = splits[0];
            }
        }
        return result;
    }

    /**
     * Parsed form of endAddress, used only by getEndAdressShort. Null means it has not been parsed
     * yet or endAddress has changed since the last parse.
     */
    private MyAddress myAddress;


}
