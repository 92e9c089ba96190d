package com.calnobex.dashcam.define.type;

import com.calnobex.dashcam.config.ProtocolCodes;

/**
 * Values of AppApplication.getVideoResolution(). LIMITED is the AnBa request set, whose snapshot
 * clips are shorter (see DeviceHandle.snapshotTimerTask).
 */
public class VideoResolutionType {
    public static final int LIMITED = ProtocolCodes.resultFailCode;
}
