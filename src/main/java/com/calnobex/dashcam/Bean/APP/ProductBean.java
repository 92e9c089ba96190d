/*
 * Carries one product's description: an id, a name and three image fields held as int values, a
 * device list kept as one String, and a URL, all exposed through unchecked getters and setters.
 */
package com.calnobex.dashcam.Bean.APP;

import java.io.Serializable;

/**
 * No equals or hashCode override is declared, so two beans with the same productId are still
 * different objects to collections.
 */
public class ProductBean implements Serializable{
    private int  productId;
    private int productName;
    private int productImage;
    private int productImage1;
    private int productImage2;
    /**
     * Stored as a single String, not a collection; any splitting into separate devices is left to
     * the reader.
     */
    private String productDeviceList;
    private String productUrl;

    public String getProductDeviceList() {
        return productDeviceList;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductImage() {
        return productImage;
    }

    public int getProductImage1() {
        return productImage1;
    }

    public int getProductImage2() {
        return productImage2;
    }

    public int getProductName() {
        return productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductDeviceList(String productDeviceList) {
        this.productDeviceList = productDeviceList;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductImage(int productImage) {
        this.productImage = productImage;
    }

    public void setProductImage1(int productImage1) {
        this.productImage1 = productImage1;
    }

    public void setProductImage2(int productImage2) {
        this.productImage2 = productImage2;
    }

    public void setProductName(int productName) {
        this.productName = productName;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }
}
