package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Notice pushed on the notification socket: an event id and its result.
 */
public class AnBaNoticeBean {

    private int eventID;
    private int result;

    public int getEventID() {
        return eventID;
    }

    public int getResult() {
        return result;
    }
}
