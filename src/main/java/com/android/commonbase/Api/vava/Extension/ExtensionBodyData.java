/*
 * Carries the form for ExtensionApi.requestExtension: user email and name, device name, order
 * number, star rating and phone, plus four source fields. Both constructors set channel,
 * sourceApp, sourceBrand and sourceClient to the same constant strings, so every new instance
 * starts with identical source values. The setters can still overwrite those constants afterwards.
 */
package com.android.commonbase.Api.vava.Extension;

public class ExtensionBodyData {

    private String channel;
    private String deviceName;
    private String orderNo;
    private String phone;
    private String sourceApp;
    private String sourceBrand;
    private String sourceClient;
    /**
     * A primitive int, so it cannot be null and reads as 0 when never set.
     */
    private int star;
    private String userEmail;
    private String userName;

    /**
     * The argument order differs from the field order: email and name come first, then device
     * name, order number, star and phone.
     */
    public ExtensionBodyData(String userEmail, String userName, String deviceName, String orderNo, int star, String phone) {
        channel = "acme drive";
        sourceApp = "acme drive";
        sourceBrand = "ACME";
        sourceClient = "APP";
        this.userEmail = userEmail;
        this.userName = userName;
        this.deviceName = deviceName;
        this.orderNo = orderNo;
        this.star = star;
        this.phone = phone;
    }

    /**
     * Leaves the six user fields at their Java defaults, null for the strings and 0 for star,
     * until the setters fill them.
     */
    public ExtensionBodyData(){
        channel = "acme drive";
        sourceApp = "acme drive";
        sourceBrand = "ACME";
        sourceClient = "APP";
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public String getSourceBrand() {
        return sourceBrand;
    }

    public String getSourceClient() {
        return sourceClient;
    }

    public int getStar() {
        return star;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public void setSourceBrand(String sourceBrand) {
        this.sourceBrand = sourceBrand;
    }

    public void setSourceClient(String sourceClient) {
        this.sourceClient = sourceClient;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
