/*
 * Request body for the feedback endpoint: public fields carry the text fields plus a DetailJson
 * tree describing phone, app and devices, with names matching the keys in the sample comments. The
 * constructor fills only the top level, while DetailJson and its nested beans have no constructors
 * and are filled field by field by the caller.
 */
package com.android.commonbase.Api.vava.feedback;

import java.util.List;

public class FeedbackBody {


    /**
     * fdContent : widgetdd
     * fdTitle : dfdf
     * fdType : .1000
     */

    public String fdContent;
    public String fdMail;
    public String fdTitle;
    public String fdType;
    public DetailJson detailJson;
    /**
     * Raw List, so the element type is unchecked; the constructor stores the caller's reference as
     * is.
     */
    public List files;

    public FeedbackBody(String fdContent, String fdMail, String fdTitle, String fdType, DetailJson detailJson, List files) {
        this.fdContent = fdContent;
        this.fdMail = fdMail;
        this.fdTitle = fdTitle;
        this.fdType = fdType;
        this.detailJson = detailJson;
        this.files = files;
    }

    @Override
    public String toString() {
        return "FeedbackBody{" +
                "fdContent='" + fdContent + '\'' +
                ", fdMail='" + fdMail + '\'' +
                ", fdTitle='" + fdTitle + '\'' +
                ", fdType='" + fdType + '\'' +
                ", detailJson=" + detailJson +
                ", files=" + files +
                '}';
    }

    /**
     * Nested detail object; each of its three fields stays null unless assigned.
     */
    public static class DetailJson {
        /**
         * devicesJson : [{"deviceNum":"002","deviceType":"Mini","deviceVersion":"02.02.00","firmVersion":"02.02.00"}]
         * appJson : {"appVersion":"9.2.0"}
         */

        public PhoneJsonBean phoneJson;
        public AppJsonBean appJson;
        /**
         * A list, unlike phoneJson and appJson, so several devices can be reported in one
         * feedback.
         */
        public List<DeviceJsonBean> devicesJson;

        public static class PhoneJsonBean {
            /**
             * phoneBrand : Xiaomi
             * phoneLang : zh_CN
             * phoneModel : MI 4LTE
             * phonePrisonBreak : 0
             * phoneRegion : CN
             * phoneResolution : 1080x1812
             * phoneVersion : 4.4.4
             */

            public String phoneBrand;
            public String phoneLang;
            public String phoneModel;
            public String phonePrisonBreak;
            public String phoneRegion;
            public String phoneResolution;
            /**
             * phoneUUID is missing from the sample comment above but is still serialized with the
             * other phone fields.
             */
            public String phoneUUID;
            public String phoneVersion;
        }

        public static class AppJsonBean {
            /**
             * appVersion : 9.2.0
             */

            public String appVersion;
        }

        public static class DeviceJsonBean {
            /**
             * deviceNum : 002
             * deviceType : Mini
             * deviceVersion : 02.02.00
             * firmVersion : 02.02.00
             */

            public String deviceNum;
            public String deviceType;
            public String deviceVersion;
            public String firmVersion;
        }
    }
}
