/*
 * Response holder for the banner list. data carries the refresh delay and the list of banner
 * entries, and neither has a setter in this class. Only ListBean has a constructor that sets its
 * fields.
 */
package com.calnobex.dashcam.Data.Api.BannerList;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import java.io.Serializable;
import java.util.List;

/**
 * Banner列表；lastestRequestTime 为下次刷新前的毫秒数
 */
public class GetBannerListRespone extends BaseRespone {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Held as text; no parsing happens here, so a value that is not a number reaches callers
         * unchanged.
         */
        private String lastestRequestTime;
        private List<ListBean> list;

        public String getLastestRequestTime() {
            return lastestRequestTime;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so a whole entry can be put into an Intent or Bundle. id and isDelete are
         * stored but have no getter.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String banner;
            private String href;
            private String isDelete;
            private String title;

            /**
             * Copies all five values in the order given; a null argument is stored as null.
             */
            public ListBean(String id, String banner, String href, String isDelete, String title) {
                this.id = id;
                this.banner = banner;
                this.href = href;
                this.isDelete = isDelete;
                this.title = title;
            }

            public String getBanner() {
                return banner;
            }

            public String getHref() {
                return href;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
