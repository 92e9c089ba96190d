package base.net.host;

/**
 * The dashcam's address on its Wi-Fi. One setting holds it, read when this class loads: the system
 * property {@code dashcam.host} ("ip:port", default the camera's own 192.168.1.254:80) and
 * {@code dashcam.notifyPort} for its notification socket (default 3333).
 */
public class HostAddressProvider {
    private static final String HOST = System.getProperty("dashcam.host", "192.168.1.254:80");
    public static final String HOST_IP = HOST.split(":")[0];
    public static final String HOST_PORT = HOST.contains(":") ? HOST.split(":")[1] : "80";
    public static final int NOTIFY_PORT = Integer.getInteger("dashcam.notifyPort", 3333);
    /** The notification socket's host for each command set. */
    public static final String anbaHost = HOST_IP;
    public static final String defaultHost = HOST_IP;
    /** Live view links of one and of two cameras. */
    public static final String singlePreviewValue = "rtsp://" + HOST_IP + "/live";
    public static final String dualPreviewValue = "rtsp://" + HOST_IP + "/live?dual=1";

    /** "ip:port" of the camera's HTTP server. */
    public static String getHostAddress() {
        return HOST_IP + ":" + HOST_PORT;
    }

    /** True when the file name ends with the given extension, e.g. ("A.JPG", "JPG"). */
    public static boolean hasExtension(String name, String extension) {
        return name != null && name.endsWith("." + extension);
    }

    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }
}
