/*
 * Static helpers that send one HTTP GET command to the dashcam and reduce the reply to a boolean
 * or a status code. Most of them choose between two protocols by checking whether
 * getVideoResolution equals resultFailCode. That branch builds "/?custom=1&cmd=NNNN" on the host
 * address and reads rval. The other branch uses a prebuilt CommandUrls string and reads
 * function.status from DeviceResponeInfo. In both, 0 means success. Most methods catch exceptions,
 * log them and return false or -1; sendMd5Check and sendMd5CheckAnba have no try, so their
 * exceptions reach the caller.
 */
package com.calnobex.dashcam.device.request;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceResponeInfo;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaFirmwareUpdate;
import com.calnobex.dashcam.Bean.Device.DeviceResponeInfo;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.CommandUrls;
import base.net.host.HostAddressProvider;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class DeviceRequestSender {
    private static String logTag = "DeviceRequestSend ";

    /**
     * Appends md5 to the 4003 command with no protocol check. The result is true only when the
     * reply parses, has a function and that function's status is 0. The null checks short-circuit
     * before getFunction is dereferenced.
     */
    public static boolean sendMd5Check(String md5) {
        String url = CommandUrls.cmd4003Url + md5;
        Logger.debug(logTag+"sendMD5Check cmd:"+url, LogTag.deviceSendType);
        String response = DeviceRequest.httpGet(url);
        DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
        return !(deviceResponeInfo == null || deviceResponeInfo.getFunction() == null) && deviceResponeInfo.getFunction().getStatus() == 0;
    }

    public static boolean sendFactoryReset() {
        boolean result = false;
        try {
            // resultFailCode as the video resolution selects the "custom=1" command form here and
            // in the other protocol-switching methods below.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3011";
                Logger.debug(logTag+"sendFactoryRest AnBa cmd:" +url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                // The raw reset reply is logged at error level, whatever it contains.
                Logger.error("mytestttt:"+response, LogTag.commonType);
                AnBaDeviceResponeInfo anBaDeviceResponeInfo = DeviceRequest.parseAnBaResponse(response, AnBaDeviceResponeInfo.class);
                // If parsing returns null, getRval throws and the outer catch returns false.
                if (anBaDeviceResponeInfo.getRval() == 0) {
                    result = true;
                }
            } else {
                //设置liveviewstop
                DeviceRequestSet.setLiveViewClose();
                String url = CommandUrls.cmd3011Url;
                Logger.debug(logTag+"sendFactoryRest cmd:"+url, LogTag.deviceSendType);
                DeviceResponeInfo deviceResponeInfo;
                try {
                    String response = DeviceRequest.httpGet(url);
                    deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
                } finally {
                    DeviceRequestSet.setLiveViewStart();
                }
                //设置liveviewstat
                if (deviceResponeInfo == null || deviceResponeInfo.getFunction() == null) {
                    result = false;
                } else if (deviceResponeInfo.getFunction().getStatus() == 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    public static boolean sendFormatTF() {
        boolean result = false;
        try {
            // Formats the card with command 3010. Any exception while sending or parsing is logged
            // and gives false.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3010";
                Logger.debug(logTag+"sendFormatTF AnBa cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                AnBaDeviceResponeInfo anBaDeviceResponeInfo = DeviceRequest.parseAnBaResponse(response, AnBaDeviceResponeInfo.class);
                if (anBaDeviceResponeInfo.getRval() == 0) {
                    result = true;
                }
            } else {
                // This branch sends cmd3010Par1Url, which carries its parameter in the URL.
                String url = CommandUrls.cmd3010Par1Url;
                Logger.debug(logTag+"sendFormatTF cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceResponeInfo == null || deviceResponeInfo.getFunction() == null) {
                    result = false;
                }
                if (deviceResponeInfo.getFunction().getStatus() == 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * send md5 check
     *
     * @param MD5Str MD5 string
     * @return success/failed
     */
    public static boolean sendMd5CheckAnba(String MD5Str) {
        // Without a try block, a failure in httpGet or in parsing reaches the caller instead of
        // returning false. MD5Str is appended to the URL exactly as given.
        boolean result = false;
        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
            String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3046&param1=" + MD5Str;
            Logger.debug(logTag+"sendMD5Check AnBa cmd:"+url, LogTag.deviceSendType);
            String response = DeviceRequest.httpGet(url);
            AnBaDeviceResponeInfo anBaDeviceResponeInfo = DeviceRequest.parseAnBaResponse(response, AnBaDeviceResponeInfo.class);
            if (anBaDeviceResponeInfo.getRval() == 0) {
                result = true;
            }
        } else {
            String url = CommandUrls.cmd3046Url + MD5Str;
            String response = DeviceRequest.httpGet(url);
            DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
            if (deviceResponeInfo == null || deviceResponeInfo.getFunction() == null) {
                result = false;
            } else if (deviceResponeInfo.getFunction().getStatus() == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the device's raw rval or status instead of a boolean. It returns -1 when the reply
     * can't be parsed or an exception is caught, so callers can tell 0 from a device error value.
     */
    public static int sendSnapshotPhoto() {
        int result = -1;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3061";
                Logger.debug(logTag+"sendSnapshotPhoto AnBa cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                AnBaDeviceResponeInfo anBaDeviceResponeInfo = DeviceRequest.parseAnBaResponse(response, AnBaDeviceResponeInfo.class);
                if (anBaDeviceResponeInfo != null) {
                    result = anBaDeviceResponeInfo.getRval();
                }
            } else {
                String url = CommandUrls.cmd3061Url;
                Logger.debug(logTag+"sendSnapshotPhoto cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceResponeInfo != null && deviceResponeInfo.getFunction() != null) {
                    result = deviceResponeInfo.getFunction().getStatus();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Same pattern as sendSnapshotPhoto, using command 3062 to start a video snapshot.
     */
    public static int sendSnapshotVideo() {
        int result = -1;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3062";
                Logger.debug(logTag+"sendSnapshotVideo AnBa cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                AnBaDeviceResponeInfo anBaDeviceResponeInfo = DeviceRequest.parseAnBaResponse(response, AnBaDeviceResponeInfo.class);
                if (anBaDeviceResponeInfo != null) {
                    result = anBaDeviceResponeInfo.getRval();
                }
            } else {
                String url = CommandUrls.cmd3062Url;
                Logger.debug(logTag+"sendSnapshotVideo cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGet(url);
                DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceResponeInfo != null && deviceResponeInfo.getFunction() != null) {
                    result = deviceResponeInfo.getFunction().getStatus();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }


    /**
     * send update device
     */
    public static boolean sendUpdateDevice() {
        // Both branches use httpGetWithTimeout with a value of 30000 instead of plain httpGet. A
        // missing or incomplete reply is reported to Analytics with the raw response before the
        // status is read.
        boolean result = false;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3013";
                Logger.debug(logTag+"sendUpdateDevice AnBa cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGetWithTimeout(url, 30000);
                // The AnBa reply goes to parseDeviceResponse into AnBaFirmwareUpdate, not to
                // parseAnBaResponse. If it is null, getRval throws and the catch returns false.
                AnBaFirmwareUpdate fotaUpdate = DeviceRequest.parseDeviceResponse(response, AnBaFirmwareUpdate.class);
                if (fotaUpdate == null || fotaUpdate.getData() == null) {
                    Analytics.trackEvent("firmware update fail:" + response);
                }
                if (fotaUpdate.getRval() == 0) {
                    result = true;
                }
            } else {
                String url = CommandUrls.cmd3013Url;
                Logger.debug(logTag+"sendUpdateDevice cmd:"+url, LogTag.deviceSendType);
                String response = DeviceRequest.httpGetWithTimeout(url, 30000);
                DeviceResponeInfo deviceResponeInfo = DeviceRequest.parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceResponeInfo == null || deviceResponeInfo.getFunction() == null) {
                    Analytics.trackEvent("firmware update fail:" + response);
                }
                // If the earlier null check matched, this dereference throws and the outer catch
                // makes the result false.
                if (deviceResponeInfo.getFunction().getStatus() == 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    /**
     * Hands the device the firmware upload URL it gave out (cmd 3026), URL-encoded by the caller.
     */
    public static void sendUploadUrl(String url) {
        try {
            // url is placed after "&str=" unchanged, so characters such as & must already be
            // encoded or they would split the query. The device's reply is discarded, and failures
            // are only logged, so the caller cannot tell whether the device got the URL.
            String cmd = CommandUrls.cmd3026Url + "&str=" + url;
            Logger.debug(logTag+"sendUploadUrl cmd:"+cmd, LogTag.deviceSendType);
            DeviceRequest.httpGet(cmd);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
