package com.calnobex.dashcam.config;

/**
 * Codes shared with the dashcam: which command set the device speaks, the results of the record
 * checks, and the notices that arrive on the notification socket.
 */
public class ProtocolCodes {
    /** Command set of the device (AppApplication videoResolution): XML replies. */
    public static final int resultOkCode = 0;
    /** Command set of the device: AnBa (JSON) replies. */
    public static final int resultFailCode = 1;
    /** The AnBa command set, as DeviceRequestSet names it. */
    public static final int DEFAULT_VALUE = resultFailCode;

    /** GPS module state (AppApplication deviceType): removed, attached. */
    public static final int pendingCount = 0;
    public static final int enabledFlag = 1;
    /** Devices with a GPS module read thumbnails by their raw card path (cmd 10). */
    public static final int FIXED_HOST_PROTOCOL = enabledFlag;

    /** Camera type: two cameras (valueZero, defaultLevel) or one (idleState). */
    public static final int valueZero = 0;
    public static final int defaultLevel = valueZero;
    public static final int idleState = 1;
    /** Review paths of the screen display setting. */
    public static final String valueOne = "1";
    public static final String valueTwo = "2";

    /** Stop-record results: stopped now, already stopped, failed, still recording. */
    public static final int eventCode1001 = 1001;
    public static final int eventCode1002 = 1002;
    public static final int eventCode1003 = 1003;
    public static final int eventCode1004 = 1004;

    /** Notices from the device socket. */
    public static final String statusCode201 = "201";
    public static final String statusCode202 = "202";
    public static final String statusCode203 = "203";
    public static final String statusCode204 = "204";
    public static final String statusCode212 = "212";
    public static final String statusCode213 = "213";
    public static final String statusCode300 = "300";
    public static final String statusCode301 = "301";
    public static final String statusCode302 = "302";
    public static final String statusCode303 = "303";
    public static final String statusCode304 = "304";
    public static final String statusCode305 = "305";
    public static final String statusCode501 = "501";

    /** Live view URL last reported by the device. */
    public static String emptyValue = "";
}
