/*
 * Maps integer log types to tag prefixes and decides which types are printed. Logger extends this
 * class, reads the protected flag and tags, and runs each message through isEnabled and then
 * formatMessage. The public int fields are the codes callers pass as the type.
 */
package com.android.commonbase.log;

public class LogTag {
    /**
     * Set from init's isDebug; when false, isEnabled turns off every type.
     */
    protected static boolean enabled;

    /**
     * Code 32 is not among the cases isEnabled accepts, so messages of this type are dropped; 34
     * is accepted.
     */
    public static int loginType = 32;
    public static int threadPoolType = 34;

    /**
     * Type 1 gets no prefix: formatMessage leaves its tag empty and returns the message unchanged.
     */
    public static int noneType = 1;
    public static int commonType = 2;
    public static int dbType = 3;
    public static int deviceType = 6;
    public static int trackType = 8;
    public static int albumType = 9;
    public static int deviceSetType = 20;
    public static int loggingInterceptorType = 22;
    public static int deviceSendType = 23;
    public static int deviceGetType = 24;
    public static int deviceResponeType = 25;

    /**
     * registerTag is reached only through code 33, which isEnabled rejects.
     */
    protected static String loginTag = "【Login】-->";
    protected static String registerTag = "【Register】-->";
    protected static String threadPoolTag = "【ThreadPoolManager】-->";

    protected static String commonTag = "【Common】-->";
    protected static String dbTag = "【DB】-->";
    protected static String startTag = "【Start】-->";
    protected static String mainTag = "【Main】-->";
    protected static String roadBookTag = "【RoadBook】-->";
    protected static String trackTag = "【Track】-->";
    protected static String albumTag = "【Album】-->";
    protected static String accountTag = "【Account】-->";
    protected static String myCenterTag = "【MyCenter】-->";
    protected static String updateAppTag = "【Update APP】-->";
    /**
     * Same text as updateAppTag, so codes 18 and 19 look identical in output.
     */
    protected static String updateAppAltTag = "【Update APP】-->";
    protected static String albumFullTag = "【AlbumFull】-->";
    protected static String deviceGetTag = "【DeviceGet】-->";
    protected static String deviceResponeTag = "【DeviceRespone】-->";
    protected static String deviceSendTag = "【DeviceSend】-->";
    protected static String deviceTag = "【Device】-->";
    protected static String deviceSetTag = "【DeviceSet】-->";
    protected static String loggingInterceptorTag = "【LoggingInterceptor】-->";


    // 只有列出的类型在开启日志时才输出
    protected static boolean isEnabled(int type) {
        // Codes 4, 5, 7 and 16 to 19 have no public constant but are accepted; 21, 32 and 33 have
        // tags yet always return false.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 34:
                return enabled;

            default:
                return false;
        }
    }


    // 未知类型返回空字符串
    protected static String formatMessage(String msg, int type) {
        // For example formatMessage("open", 3) returns "【DB】-->open"; the early return in default
        // drops the message as well as the tag.
        String tag = "";

        switch (type) {
            case 1:
                break;

            case 2:
                tag = commonTag;
                break;

            case 3:
                tag = dbTag;
                break;

            case 4:
                tag = startTag;
                break;

            case 5:
                tag = mainTag;
                break;

            case 6:
                tag = deviceTag;
                break;

            case 7:
                tag = roadBookTag;
                break;

            case 8:
                tag = trackTag;
                break;

            case 9:
                tag = albumTag;
                break;

            case 16:
                tag = accountTag;
                break;

            case 17:
                tag = myCenterTag;
                break;

            case 18:
                tag = updateAppTag;
                break;

            case 19:
                tag = updateAppAltTag;
                break;

            case 20:
                tag = deviceSetTag;
                break;

            case 21:
                tag = albumFullTag;
                break;

            case 22:
                tag = loggingInterceptorTag;
                break;

            case 23:
                tag = deviceSendTag;
                break;

            case 24:
                tag = deviceGetTag;
                break;

            case 25:
                tag = deviceResponeTag;
                break;

            case 32:
                tag = loginTag;
                break;

            case 33:
                tag = registerTag;
                break;

            case 34:
                tag = threadPoolTag;
                break;

            default:
                return "";
        }

        msg = tag + msg;
        return msg;
    }

}
