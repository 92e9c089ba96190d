package common.net.constants;

import base.net.host.HostAddressProvider;

/**
 * Links the dashcam serves.
 */
public class NetUrls {
    /** The live view of both cameras; a device that reports it has two cameras. */
    public static final String LIVE_VIEW_URL = HostAddressProvider.dualPreviewValue;
}
