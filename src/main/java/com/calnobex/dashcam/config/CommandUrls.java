/*
 * Builds every command URL once, as a fixed prefix plus the command number and, for switches, the
 * parameter. Callers append the value to the open setters and send the result. The constants hold
 * full URLs, so a caller needs nothing else to reach the device.
 */
package com.calnobex.dashcam.config;

import base.net.host.HostAddressProvider;

/**
 * Command URLs of the XML command set: {@code http://HOST/?custom=1&cmd=N}. A switch takes
 * {@code &par=N}; a setter whose value the caller appends ends with {@code &par=} (number) or
 * {@code &str=} (text). HOST is the dashcam.host setting (see HostAddressProvider).
 */
public class CommandUrls {
    /**
     * Evaluated when the class is first loaded, so the host is read once and a later host change
     * is not reflected in any constant here. Every other field is concatenated from this prefix.
     */
    private static final String CMD = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=";
    /** Probe that tells the command sets apart: the switch info list. */
    public static final String DEVICE_TYPE_URL = CMD + "3068";
    /**
     * Fixed switch pairs: the Par0 and Par1 forms of a command differ only in the trailing value,
     * so picking one picks the state to set.
     */
    public static final String cmd2001Par0Url = CMD + "2001&par=0";
    public static final String cmd2001Par1Url = CMD + "2001&par=1";
    public static final String cmd2002Url = CMD + "2002&par=";
    public static final String cmd2003Url = CMD + "2003&par=";
    public static final String cmd2007Par0Url = CMD + "2007&par=0";
    public static final String cmd2007Par1Url = CMD + "2007&par=1";
    public static final String cmd2011Url = CMD + "2011&par=";
    public static final String cmd2015Par0Url = CMD + "2015&par=0";
    public static final String cmd2015Par1Url = CMD + "2015&par=1";
    public static final String cmd2019Url = CMD + "2019";
    /**
     * Text setters end with &str=, and the appended text lands in the query as it is, so a value
     * with spaces, & or # must be URL-encoded first or it will split or cut the query.
     */
    public static final String cmd3003Url = CMD + "3003&str=";
    public static final String cmd3004Url = CMD + "3004&str=";
    public static final String cmd3005Url = CMD + "3005&str=";
    public static final String cmd3006Url = CMD + "3006&str=";
    public static final String cmd3010Par1Url = CMD + "3010&par=1";
    /**
     * Commands without a parameter are complete as they stand.
     */
    public static final String cmd3011Url = CMD + "3011";
    public static final String cmd3013Url = CMD + "3013";
    public static final String cmd3014Url = CMD + "3014";
    public static final String cmd3015Url = CMD + "3015";
    public static final String cmd3016Url = CMD + "3016";
    public static final String cmd3018Url = CMD + "3018";
    public static final String cmd3024Url = CMD + "3024";
    public static final String cmd3026Url = CMD + "3026";
    public static final String cmd3029Url = CMD + "3029";
    public static final String cmd3030Url = CMD + "3030";
    public static final String cmd3031Url = CMD + "3031";
    public static final String cmd3039Par0Url = CMD + "3039&par=0";
    public static final String cmd3039Par1Url = CMD + "3039&par=1";
    public static final String cmd3040Url = CMD + "3040";
    public static final String cmd3041Url = CMD + "3041";
    public static final String cmd3042Url = CMD + "3042";
    public static final String cmd3043Par0Url = CMD + "3043&par=0";
    public static final String cmd3043Par1Url = CMD + "3043&par=1";
    public static final String cmd3044Url = CMD + "3044";
    public static final String cmd3045Par0Url = CMD + "3045&par=0";
    public static final String cmd3045Par1Url = CMD + "3045&par=1";
    public static final String cmd3046Url = CMD + "3046&str=";
    public static final String cmd3047Url = CMD + "3047";
    public static final String cmd3048Par0Url = CMD + "3048&par=0";
    public static final String cmd3048Par1Url = CMD + "3048&par=1";
    public static final String cmd3050Par0Url = CMD + "3050&par=0";
    public static final String cmd3050Par1Url = CMD + "3050&par=1";
    public static final String cmd3061Url = CMD + "3061";
    public static final String cmd3062Url = CMD + "3062";
    public static final String cmd3063Url = CMD + "3063";
    public static final String cmd3064Url = CMD + "3064";
    public static final String cmd3065Url = CMD + "3065";
    public static final String cmd3066Url = CMD + "3066";
    /**
     * Same string as DEVICE_TYPE_URL, under a second name.
     */
    public static final String cmd3068Url = CMD + "3068";
    public static final String cmd3069Url = CMD + "3069";
    public static final String cmd3070Par0Url = CMD + "3070&par=0";
    public static final String cmd3070Par1Url = CMD + "3070&par=1";
    public static final String cmd3071Url = CMD + "3071";
    public static final String cmd3072Par0Url = CMD + "3072&par=0";
    public static final String cmd3072Par1Url = CMD + "3072&par=1";
    /**
     * Command 3072 is the only one here with three fixed values, 0 to 2.
     */
    public static final String cmd3072Par2Url = CMD + "3072&par=2";
    public static final String cmd3073Url = CMD + "3073";
    public static final String cmd3075Url = CMD + "3075";
    public static final String cmd3076Url = CMD + "3076";
    public static final String cmd3078Url = CMD + "3078&par=";
    public static final String cmd3079Url = CMD + "3079";
    public static final String cmd3080Url = CMD + "3080&str=";
    public static final String cmd3081Url = CMD + "3081";
    /**
     * The only 4000-range command, a text setter like the 3000-range &str= ones.
     */
    public static final String cmd4003Url = CMD + "4003&str=";
}
