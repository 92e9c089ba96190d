/*
 * Holds a user's session data (host, creation time, access token, start time, expiry) and profile
 * data (id, names, mail, account, phone, password). Most accessors are plain, but the name getters
 * replace empty values with an empty string, getUserName builds a display name from the names or
 * the account, and two phone getters reformat the stored number.
 */
package com.calnobex.dashcam.Bean.APP;

import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.StringUtils;

import java.io.Serializable;

/**
 * 类：UserInfoBean
 * 功能： 用户信息数据bean
 */

public class UserInfoBean implements Serializable {

    private String  host;
    private String  createTime;

    private String  accessToken;
    private long    startTime;
    private long    expiresIn;

    private String  userId;
    private String  userLastName;
    private String  userFirstName;
    private String  userMail;
    private String  userAccount;
    private String  userMPhone;
    private String  userPwd;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getHost() {
        return host;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserFirstName() {
        // Empty per StringUtils.isEmpty is overwritten with "" in the field itself, so calling the
        // getter changes the bean's state and later reads see "" instead of null.
        if (StringUtils.isEmpty(userFirstName)){
            userFirstName = "";
        }
        return userFirstName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLastName() {
        if (StringUtils.isEmpty(userLastName)){
            userLastName = "";
        }
        return userLastName;
    }

    public String getUserMPhone() {
        return userMPhone;
    }

    //显示手机号码去除国家代码形式一
    public String getUserMPhoneNoCountryCode() {
        // Returns the text between the first and second hyphen: "86-12345" gives "12345",
        // "1-234-567" gives "234"; with no hyphen index 1 is out of range and the whole number is
        // returned, and a null number returns null.
        try {
            return userMPhone.split("-")[1];
        }catch (Exception e){
            return userMPhone;
        }
    }
    //显示手机号码形式二：连字符换成空格
    public String getUserMPhoneNoCountryCode1() {
        // Replaces every hyphen with a space, so "86-12345" becomes "86 12345"; a null number
        // throws NullPointerException, which is caught so null is returned.
        try {
            return userMPhone.replace("-"," ");
        }catch (Exception e){
            return userMPhone;
        }
    }

    public String getUserMail() {
        return userMail;
    }

    public String getUserName() {
        // Uses the account's text before the first "@" only when both names are empty per
        // TextUtils.isEmpty, e.g. "abc@xyz" gives "abc"; otherwise joins the names with a space,
        // so a first name "Ann" with no last name gives "Ann ".
        if (TextUtils.isEmpty(userFirstName) && TextUtils.isEmpty(userLastName)){
            if (TextUtils.isEmpty(userAccount)){
                return "";
            }else {
                return userAccount.split("@")[0];
            }
        }else {
            return getUserFirstName() + " " + getUserLastName();
        }
    }
    public String getUserPwd() {
        return userPwd;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setUserMPhone(String userMPhone) {
        this.userMPhone = userMPhone;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
