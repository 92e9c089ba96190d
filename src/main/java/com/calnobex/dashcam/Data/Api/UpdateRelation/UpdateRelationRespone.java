/*
 * Response model for the firmware relation request: data holds relList, and each entry names a
 * deviceNum and lists firmware and hardware version records under it.
 * AppDataManager.insertUpdateRelation walks this tree and stores one row per inner record, tagged
 * with its parent's deviceNum.
 */
package com.calnobex.dashcam.Data.Api.UpdateRelation;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import java.util.List;

public class UpdateRelationRespone extends BaseRespone {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload under data; when relList is null or empty, insertUpdateRelation leaves the stored
     * relations unchanged.
     */
    public static class DataBean {
        private List<RelListBean> relList;

        public List<RelListBean> getRelList() {
            return relList;
        }

        public void setRelList(List<RelListBean> relList) {
            this.relList = relList;
        }

        public static class RelListBean {
            /**
             * Shared by every record in list; each stored row repeats it.
             */
            private String deviceNum;
            private List<ListBean> list;

            public String getDeviceNum() {
                return deviceNum;
            }

            public void setDeviceNum(String deviceNum) {
                this.deviceNum = deviceNum;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One firmware record; insertUpdateRelation passes its three strings to
             * insertRelationInfo as firmNum, version and hardVersionOut.
             */
            public static class ListBean {
                private String firmNum;
                private String firmVersionOut;
                private String hardVersionOut;

                public String getFirmNum() {
                    return firmNum;
                }

                public void setFirmNum(String firmNum) {
                    this.firmNum = firmNum;
                }

                public String getFirmVersionOut() {
                    return firmVersionOut;
                }

                public void setFirmVersionOut(String firmVersionOut) {
                    this.firmVersionOut = firmVersionOut;
                }

                public String getHardVersionOut() {
                    return hardVersionOut;
                }

                public void setHardVersionOut(String hardVersionOut) {
                    this.hardVersionOut = hardVersionOut;
                }
            }
        }
    }
}
