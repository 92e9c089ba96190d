package com.calnobex.dashcam.config.constant;

import com.calnobex.dashcam.config.ProtocolCodes;

/**
 * Values of AppApplication.getVideoResolution() that the update code names: FHD27 is the AnBa
 * request set, whose firmware image is a zip.
 */
public class AppConst {
    public static final int FHD27 = ProtocolCodes.resultFailCode;
}
