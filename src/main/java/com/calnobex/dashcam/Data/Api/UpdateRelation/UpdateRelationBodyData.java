/*
 * Request body for the update-relation call. Its five strings are fixed at construction and have
 * no getters or setters, so only reflection, such as a JSON serializer, reads them.
 */
package com.calnobex.dashcam.Data.Api.UpdateRelation;

public class UpdateRelationBodyData {
    private String appCode;
    private String appSecret;
    private String grantType;
    private String appVersionIn;
    private String appVersionOut;

    public UpdateRelationBodyData(String appCode, String appSecret, String grantType, String appVersionIn, String appVersionOut) {
        this.appCode = appCode;
        this.appSecret = appSecret;
        this.grantType = grantType;
        this.appVersionIn = appVersionIn;
        this.appVersionOut = appVersionOut;
    }
}
