/*
 * Holds an address as five strings, filled from an "&"-joined string as toString writes it, from
 * an Android Address, or from a geocoding JSON response. getDetailAddress and toString turn the
 * fields back into text. Parse failures are caught and printed, leaving fields empty or as already
 * set rather than throwing.
 */
package com.calnobex.dashcam.Bean.APP;

import android.location.Address;
import android.text.TextUtils;

import json.core.JsonArray;
import json.core.JsonObject;

import java.io.Serializable;

public class MyAddress implements Serializable {
    public String country;
    public String province;
    public String city;
    public String area;
    public String street;

    /**
     * A null or empty string leaves every field null. Collapsing "&&" first handles an empty area
     * written by toString: "C&P&Ci&&St" becomes four parts, area is set to "" and street takes
     * part 3. Five or more parts map in order.
     */
    public MyAddress(String last) {
        if (!TextUtils.isEmpty(last)) {
            last = last.replace("&&", "&");
            String[] strings = last.split("&");
            if (strings.length > 4) {
                country = arrayIndex(strings, 0);
                province = arrayIndex(strings, 1);
                city = arrayIndex(strings, 2);
                area = arrayIndex(strings, 3);
                street = arrayIndex(strings, 4);
            } else {
                country = arrayIndex(strings, 0);
                province = arrayIndex(strings, 1);
                city = arrayIndex(strings, 2);
                area = "";
                street = arrayIndex(strings, 3);
            }
        }
    }

    /**
     * Returns "" for an index past the end, so "C&P" gives an empty city and street.
     */
    private String arrayIndex(String[] strings, int index) {
        try {
            return strings[index];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public MyAddress() {
    }

    /**
     * Area is left out when it is null or empty; any other null field appears as "null" in the
     * text.
     */
    public String getDetailAddress() {

        if (TextUtils.isEmpty(area)) {
            return street + "," + city + "," + province + "," + country;
        }
        return street + "," + area + "," + city + "," + province + "," + country;
    }

    /**
     * Any field still null after parseArea is replaced by "", so all five are non-null afterwards.
     */
    public MyAddress(Address address) {
        country = address.getCountryName();
        province = address.getAdminArea();
        city = address.getLocality();
        area = address.getSubLocality();
        if (TextUtils.isEmpty(area)) {
            area = parseArea(address, province, city);
        }
        street = address.getFeatureName();
        if (country == null) country = "";
        if (province == null) province = "";
        if (city == null) city = "";
        if (area == null) area = "";
        if (street == null) street = "";
    }

    //subLocality 为空时，从地址行中解析出区域
    private String parseArea(Address address, String province, String city) {
        String area = "";
        try {
            String feature = address.getFeatureName();
            String admin = address.getAdminArea();
            String thor = address.getThoroughfare();//街道
            if (address.getAddressLine(1) != null) {
                area = address.getAddressLine(1).replace(province, "").replace(city, "");
            }
            if (TextUtils.isEmpty(area) && address.getAddressLine(0) != null) {
                String src = address.getAddressLine(0);
                int cityIndex = src.indexOf(city);
                int start = cityIndex + city.length();
                int end = thor != null ? src.indexOf(thor) : -1;
                if (end < 0) {
                    end = src.indexOf(feature);
                }
                if (end > 0 && cityIndex >= 0) {
                    area = src.substring(start, end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return area;
    }

    @Override
    public String toString() {
        // Returns "" only when all five fields are null; a single null among set fields is written
        // as "null".
        if (country == null && province == null && city == null && area == null && street == null) {
            return "";
        }
        return country + "&" + province + "&" + city + "&" + area + "&" + street;
    }

    /**
     * Acts only on status "OK" and takes the first result. When that result's province or city is
     * empty, it overwrites all five fields from the second result. An exception is caught, keeping
     * whatever fields were assigned before it.
     */
    public void parseByGoogleGetURL(String jsonUrl) {
        try {
            JsonObject json = new JsonObject(jsonUrl);
            String status = json.getString("status");
            if (status != null && status.equals("OK")) {
                JsonArray array = json.getArray("results");
                JsonObject firstObj = array.getObject(0);
                String formatAddress = firstObj.getString("formatted_address");
                JsonArray jsonAddress = firstObj.getArray("address_components");
                country = parseAddress(jsonAddress, "country");
                province = parseAddress(jsonAddress, "administrative_area_level_1");
                city = parseAddress(jsonAddress, "locality");
                area = parseAddress(jsonAddress, "political", "neighborhood");
                street = parseAddress(jsonAddress, "route");

                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    JsonObject firstObj1 = array.getObject(1);
                    String formatAddress1 = firstObj1.getString("formatted_address");
                    JsonArray jsonAddress1 = firstObj1.getArray("address_components");
                    country = parseAddress(jsonAddress1, "country");
                    province = parseAddress(jsonAddress1, "administrative_area_level_1");
                    city = parseAddress(jsonAddress1, "locality");
                    area = parseAddress(jsonAddress1, "political", "neighborhood");
                    street = parseAddress(jsonAddress1, "route");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the first entry of each component's types, first against typeStr1 and then
     * against each typeStr2. It returns the long_name of the first matching component, or "" when
     * none matches or reading fails. So area takes the first "political" or "neighborhood"
     * component.
     */
    private String parseAddress(JsonArray addressJson, String typeStr1, String... typeStr2) {
        try {
            for (int i = 0; i < addressJson.length(); i++) {
                JsonObject item = addressJson.getObject(i);
                String longName = item.getString("long_name");
                String shortName = item.getString("short_name");
                JsonArray types = item.getArray("types");
                String type = types.getString(0);
                if (type.equals(typeStr1)) {
                    return longName;
                } else {
                    for (String item2 : typeStr2) {
                        if (type.equals(item2)) {
                            return longName;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

}
