/*
 * Carries two string values, FilterGPS and FilterMovie, inside a LIST object; both values, and
 * LIST itself, stay null until their setters run.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceFilterBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * Kept as raw strings; nothing here parses or validates them.
         */
        private String FilterGPS;
        private String FilterMovie;

        public String getFilterGPS() {
            return FilterGPS;
        }

        public String getFilterMovie() {
            return FilterMovie;
        }

        public void setFilterGPS(String FilterGPS) {
            this.FilterGPS = FilterGPS;
        }

        public void setFilterMovie(String FilterMovie) {
            this.FilterMovie = FilterMovie;
        }
    }
}
