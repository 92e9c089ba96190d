/*
 * Holds one string, SensorReview, inside a LIST object; it is kept unparsed and stays null until
 * setSensorReview is called.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceScreenDisplayStatusBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private String SensorReview;

        public String getSensorReview() {
            return SensorReview;
        }

        public void setSensorReview(String SensorReview) {
            this.SensorReview = SensorReview;
        }
    }
}
