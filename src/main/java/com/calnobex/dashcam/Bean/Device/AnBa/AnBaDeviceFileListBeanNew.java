/*
 * Converts a device file list, whose entries each hold only a path string p plus one shared
 * prefix, into an AnBaDeviceFileListBean. parseToAnBaDeviceFileListBean asks each ListBean for its
 * name, creation time, full path and size, and all of these are derived from p.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

public class AnBaDeviceFileListBeanNew {

    public int cmd;
    public DataBean data;
    public int rval;

    public static class DataBean {

        public List<ListBean> list;
        public String prefix;

    }

    public static class ListBean {

        public String p;

        /**
         * Returns the text after the last slash. With no slash, it returns the text after the
         * first backslash, so "A\B\C.MP4" gives "B\C.MP4". A null p throws inside the try and
         * gives "".
         */
        public String getFilaName(){
            try {
                int index = p.lastIndexOf("/");
                if(index >= 0){
                    return p.substring(index + 1);
                }else{
                    if(p.contains("\\")){
                        return p.substring(p.indexOf("\\") + 1);
                    }else {
                        return p;
                    }
                }

            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Returns 0 for every entry, because an entry carries no size.
         */
        public int getFileSize(){
            return 0;
        }

        /**
         * Joins the strings without adding a separator, so the prefix must supply any slash. A
         * null prefix becomes the text "null".
         */
        public String getFilePath(String prefix){
            return prefix + p;
        }

        // File names start with "yyyyMMdd_HHmmss"; formats that as "yyyy-MM-dd HH:mm:ss"
        public String getCreateTime(){
            try {
                // Example: "11112233_445566.MP4" splits into "11112233" and "445566.MP4" and
                // becomes "1111-22-33 44:55:66". A name with no underscore, or with parts shorter
                // than eight and six characters, throws and returns "".
                String[] arr = getFilaName().split("_");
                String str_date = arr[0];
                String str_time = arr[1];
                return str_date.substring(0,4) + "-" +
                        str_date.substring(4,6) + "-" +
                        str_date.substring(6,8) + " " +
                        str_time.substring(0,2) + ":" +
                        str_time.substring(2,4) + ":" +
                        str_time.substring(4,6);
            } catch (Exception e) {
                return "";
            }

        }


    }


    public AnBaDeviceFileListBean parseToAnBaDeviceFileListBean(){
        try {
            AnBaDeviceFileListBean anBaDeviceFileListBean = new AnBaDeviceFileListBean();
            anBaDeviceFileListBean.setCmd(cmd);
            anBaDeviceFileListBean.setRval(rval);

            AnBaDeviceFileListBean.DataBean dataBeanNew = new AnBaDeviceFileListBean.DataBean();
            List<AnBaDeviceFileListBean.DataBean.ListBean> listBeans = new ArrayList<>();
            // If data or its list is null, the result holds an empty list rather than null.
            if(data != null && data.list != null){
                for (int i = 0; i < data.list.size(); i++) {
                    AnBaDeviceFileListBean.DataBean.ListBean listBeanNew = new AnBaDeviceFileListBean.DataBean.ListBean();
                    listBeanNew.setFileName(data.list.get(i).getFilaName());
                    listBeanNew.setCreateTime(data.list.get(i).getCreateTime());
                    listBeanNew.setFilePath(data.list.get(i).getFilePath(data.prefix));
                    listBeanNew.setFileSize(data.list.get(i).getFileSize());
                    listBeans.add(listBeanNew);
                }
            }
            dataBeanNew.setList(listBeans);
            anBaDeviceFileListBean.setData(dataBeanNew);
            return anBaDeviceFileListBean;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}
