/*
 * Holds a reply made of cmd, rval and a data block with three filter strings, exposed through
 * plain getters and setters.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

public class AnBaDeviceFilterBean {

    private int cmd;
    private DataBean data;
    private int rval;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    /**
     * Has the same three field names as CoDeviceFilterBean, but it sits inside the cmd and rval
     * envelope. Any unset field stays null.
     */
    public static class DataBean {

        private String filterGPS;
        private String filterMovie;
        private String filterMovie1;

        public String getFilterGPS() {
            return filterGPS;
        }

        public void setFilterGPS(String filterGPS) {
            this.filterGPS = filterGPS;
        }

        public String getFilterMovie() {
            return filterMovie;
        }

        public void setFilterMovie(String filterMovie) {
            this.filterMovie = filterMovie;
        }

        public String getFilterMovie1() {
            return filterMovie1;
        }

        public void setFilterMovie1(String filterMovie1) {
            this.filterMovie1 = filterMovie1;
        }
    }
}
