/*
 * Holds the same three filter strings as AnBaDeviceFilterBean's data block, but without the cmd
 * and rval envelope.
 */
package com.calnobex.dashcam.Bean.Device.Common;

public class CoDeviceFilterBean {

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
