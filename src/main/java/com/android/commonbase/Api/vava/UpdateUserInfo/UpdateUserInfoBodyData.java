/*
 * Profile-update body with first name, last name, phone and an int otaEnable value, all set once
 * by the constructor.
 */
package com.android.commonbase.Api.vava.UpdateUserInfo;

public class UpdateUserInfoBodyData {
    private String userFirstName;
    private String userLastName;
    private String userMPhone;
    private int otaEnable;

    public UpdateUserInfoBodyData(String userFirstName, String userLastName, String userMPhone, int otaEnable) {
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.userMPhone = userMPhone;
        this.otaEnable = otaEnable;
    }
}
