/*
 * Fetches state and media records from a connected dashcam over HTTP and maps each reply onto
 * common Co* beans that serve both reply formats. Most getters compare AppApplication's stored
 * video resolution with ProtocolCodes.resultFailCode. On a match they call a custom=1 cmd URL
 * built from HostAddressProvider and parse JSON with parseAnBaResponse; otherwise they call a
 * CommandUrls entry and parse XML through parseDeviceResponse, which converts it to JSON first.
 * Every request goes through httpGet or one of its timeout variants, and these return an empty
 * string instead of throwing. The Co* getters catch exceptions, log them through ExceptionLogger
 * and return whatever they had built so far, which may be null or a partly filled bean.
 */
package com.calnobex.dashcam.device.request;

import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.JsonUtils;
import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceFileListBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceFileListBeanNew;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceFilterBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceFirmwareUploadUrlBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceGpsStatus;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceHFWInfoBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceHeartBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceParkBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceRealTrackBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceRecordBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSnapshotBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceTFStatusBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceTFStorageCountBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFileListBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFilterBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFirmwareUploadUrlBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceGpsStatus;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceParkBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceRealTrackBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceResponeInfo;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceSnapshotBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStatusBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStorageCountBean;
import com.calnobex.dashcam.Bean.Device.DeviceFWInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceFileListBean;
import com.calnobex.dashcam.Bean.Device.DeviceFilterBean;
import com.calnobex.dashcam.Bean.Device.DeviceFirmwareUploadUrlBean;
import com.calnobex.dashcam.Bean.Device.DeviceGpsStatus;
import com.calnobex.dashcam.Bean.Device.DeviceHWInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceLiveViewUrlBean;
import com.calnobex.dashcam.Bean.Device.DeviceLoundStatus;
import com.calnobex.dashcam.Bean.Device.DeviceMenuListBean;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceParkBean;
import com.calnobex.dashcam.Bean.Device.DeviceRealTrackBean;
import com.calnobex.dashcam.Bean.Device.DeviceResolutionBean;
import com.calnobex.dashcam.Bean.Device.DeviceResolutionOneBean;
import com.calnobex.dashcam.Bean.Device.DeviceResponeInfo;
import com.calnobex.dashcam.Bean.Device.DeviceScreenDisplayStatusBean;
import com.calnobex.dashcam.Bean.Device.DeviceSnapshotBean;
import com.calnobex.dashcam.Bean.Device.DeviceStatusBean;
import com.calnobex.dashcam.Bean.Device.DeviceSwitchInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceTFStatusBean;
import com.calnobex.dashcam.Bean.Device.DeviceTFStorageCountBean;
import com.calnobex.dashcam.Bean.Device.DeviceWaterInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceWifiInfoBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.CommandUrls;
import base.net.host.HostAddressProvider;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.netbridge.NetworkSelector;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DeviceRequest {
    /**
     * Prepended to the debug lines this class writes so its request and reply logs can be told
     * apart. It is static and not final, so reassigning it changes the prefix for all later calls.
     */
    private static String logPrefix = "DeviceRequestGet ";

    /**
     * Requests command 3040 and maps the reply to a snapshot record. In the AnBa branch the front
     * file comes from Data, and an optional rear file is attached through setRearBean. In the XML
     * branch only the single LIST.ALLFile.File entry is used. The thumbnail path is set to an
     * empty string for every bean built here.
     */
    public static CoDeviceSnapshotBean getSnapshotPhoto() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            // This branch selector is shared by most getters. A stored video resolution equal to
            // resultFailCode routes to the JSON custom=1 URLs, and any other value routes to the
            // XML CommandUrls entries.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getSnapshotPhoto AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3040", LogTag.deviceGetType);
                // The host comes from HostAddressProvider at call time, so a changed host takes
                // effect on the next request. The address in the log text above is fixed and is
                // not used for the request.
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3040");
                AnBaDeviceSnapshotBean anBaDeviceSnapshotBean = parseAnBaResponse(response, AnBaDeviceSnapshotBean.class);
                // getData() is not null-checked. A reply without data throws after the result bean
                // has been created, so the catch returns that empty bean instead of null.
                if (anBaDeviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(anBaDeviceSnapshotBean.getData().getFileSize());
                    snapshotBean.setCreateTime(anBaDeviceSnapshotBean.getData().getCreateTime());
                    snapshotBean.setFileName(anBaDeviceSnapshotBean.getData().getFileName());
                    snapshotBean.setFilePath(anBaDeviceSnapshotBean.getData().getFilePath());
                    // Photos get no thumbnail path, so callers reading getFileSPath() see an empty
                    // string, not null.
                    snapshotBean.setFileSPath("");
                    // convertDualData runs before the rear-data check below, so whatever it
                    // changes is visible to the getRearData() test. It is skipped when dual_saving
                    // is absent.
                    if (anBaDeviceSnapshotBean.getData().getDual_saving() != null) {
                        anBaDeviceSnapshotBean.getData().convertDualData();
                    }
                    // A rear bean is attached only when rear data exists and its Vin1 path is
                    // non-empty. Otherwise the result's rear bean is left at its default.
                    if (anBaDeviceSnapshotBean.getData().getRearData() != null && TextUtils.isEmpty(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1()) == false) {
                        CoDeviceSnapshotBean rearBean = new CoDeviceSnapshotBean();
                        rearBean.setFileSize(anBaDeviceSnapshotBean.getData().getRearData().getFileSizeVin1());
                        rearBean.setCreateTime(anBaDeviceSnapshotBean.getData().getRearData().getCreateTimeVin1());
                        rearBean.setFileName(anBaDeviceSnapshotBean.getData().getRearData().getFileNameVin1());
                        rearBean.setFilePath(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1());
                        rearBean.setFileSPath("");
                        snapshotBean.setRearBean(rearBean);
                    }
                }
            } else {
                String url = CommandUrls.cmd3040Url;
                Logger.debug(logPrefix + "getSnapshotPhoto cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    // The XML reply nests the file as LIST.ALLFile.File. If any level is missing,
                    // a NullPointerException is thrown, and the catch returns the bean created
                    // above with only the fields set before the failure.
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath("");
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing or from null nested fields end here. Network failures never
            // reach this catch because httpGet already turns them into an empty reply.
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Fetches a rear-camera still through the XML protocol only. When the AnBa branch would apply,
     * no request is made and null is returned.
     */
    public static CoDeviceSnapshotBean getSnapshotRearPhoto() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
                String url = CommandUrls.cmd3042Url;
                Logger.debug(logPrefix + "getSnapshotRearPhoto cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath("");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Requests a rear video clip record with command 3080 on both protocols. Unlike the photo
     * getters, the thumbnail path is copied from FileThumbPath or SPATH with no fallback, and no
     * rear sub-bean is built.
     */
    public static CoDeviceSnapshotBean getSnapshotRearVideo() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getSnapshotRearVideo AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3080", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3080");
                AnBaDeviceSnapshotBean anBaDeviceSnapshotBean = parseAnBaResponse(response, AnBaDeviceSnapshotBean.class);
                if (anBaDeviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(anBaDeviceSnapshotBean.getData().getFileSize());
                    snapshotBean.setCreateTime(anBaDeviceSnapshotBean.getData().getCreateTime());
                    snapshotBean.setFileName(anBaDeviceSnapshotBean.getData().getFileName());
                    snapshotBean.setFilePath(anBaDeviceSnapshotBean.getData().getFilePath());
                    // There is no fallback to sFilePath here, so a null or empty thumbnail path is
                    // stored as-is.
                    snapshotBean.setFileSPath(anBaDeviceSnapshotBean.getData().getFileThumbPath());
                }
            } else {
                String url = CommandUrls.cmd3080Url;
                Logger.debug(logPrefix + "getSnapshotRearVideo cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath(deviceSnapshotBean.getLIST().getALLFile().getFile().getSPATH());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Uses the same mapping as getSnapshotRearVideo but with command 3081; the two differ only in
     * the command number.
     */
    public static CoDeviceSnapshotBean getSnapshotRearVideoEmr() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getSnapshotRearVideoEmr AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3081", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3081");
                AnBaDeviceSnapshotBean anBaDeviceSnapshotBean = parseAnBaResponse(response, AnBaDeviceSnapshotBean.class);
                if (anBaDeviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(anBaDeviceSnapshotBean.getData().getFileSize());
                    snapshotBean.setCreateTime(anBaDeviceSnapshotBean.getData().getCreateTime());
                    snapshotBean.setFileName(anBaDeviceSnapshotBean.getData().getFileName());
                    snapshotBean.setFilePath(anBaDeviceSnapshotBean.getData().getFilePath());
                    snapshotBean.setFileSPath(anBaDeviceSnapshotBean.getData().getFileThumbPath());
                }
            } else {
                String url = CommandUrls.cmd3081Url;
                Logger.debug(logPrefix + "getSnapshotRearVideoEmr cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath(deviceSnapshotBean.getLIST().getALLFile().getFile().getSPATH());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Requests command 3041 and maps a video clip record. In the AnBa branch, both the front entry
     * and the optional rear entry prefer FileThumbPath and fall back to sFilePath when it is
     * empty. The XML branch copies SPATH directly.
     */
    public static CoDeviceSnapshotBean getSnapshotVideo() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getSnapshotVideo AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3041", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3041");
                AnBaDeviceSnapshotBean anBaDeviceSnapshotBean = parseAnBaResponse(response, AnBaDeviceSnapshotBean.class);
                if (anBaDeviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(anBaDeviceSnapshotBean.getData().getFileSize());
                    snapshotBean.setCreateTime(anBaDeviceSnapshotBean.getData().getCreateTime());
                    snapshotBean.setFileName(anBaDeviceSnapshotBean.getData().getFileName());
                    snapshotBean.setFilePath(anBaDeviceSnapshotBean.getData().getFilePath());
                    String fileThumbPath = anBaDeviceSnapshotBean.getData().getFileThumbPath();
                    // TextUtils.isEmpty treats null and "" alike, so either one triggers the
                    // sFilePath fallback. If both values are empty, the empty value is stored.
                    if (TextUtils.isEmpty(fileThumbPath)) {
                        fileThumbPath = anBaDeviceSnapshotBean.getData().getsFilePath();
                    }
                    snapshotBean.setFileSPath(fileThumbPath);
                    if(anBaDeviceSnapshotBean.getData().getDual_saving() != null) {
                        anBaDeviceSnapshotBean.getData().convertDualData();
                    }
                    if (anBaDeviceSnapshotBean.getData().getRearData() != null && TextUtils.isEmpty(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1())==false) {
                        CoDeviceSnapshotBean rearBean = new CoDeviceSnapshotBean();
                        rearBean.setFileSize(anBaDeviceSnapshotBean.getData().getRearData().getFileSizeVin1());
                        rearBean.setCreateTime(anBaDeviceSnapshotBean.getData().getRearData().getCreateTimeVin1());
                        rearBean.setFileName(anBaDeviceSnapshotBean.getData().getRearData().getFileNameVin1());
                        rearBean.setFilePath(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1());
                        // The local is reused for the rear entry, so it is reassigned before use.
                        // Without this reassignment the front thumbnail path would be copied onto
                        // the rear bean.
                        fileThumbPath = anBaDeviceSnapshotBean.getData().getRearData().getFileThumbPathVin1();
                        if (TextUtils.isEmpty(fileThumbPath)) {
                            fileThumbPath = anBaDeviceSnapshotBean.getData().getRearData().getsFilePathVin1();
                        }
                        rearBean.setFileSPath(fileThumbPath);
                        snapshotBean.setRearBean(rearBean);
                    }
                }
            } else {
                String url = CommandUrls.cmd3041Url;
                Logger.debug(logPrefix + "getSnapshotVideo cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath(deviceSnapshotBean.getLIST().getALLFile().getFile().getSPATH());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Does the same as getSnapshotVideo for command 3047, with the same front/rear and thumbnail
     * fallback rules.
     */
    public static CoDeviceSnapshotBean getSnapshotVideoEmr() {
        CoDeviceSnapshotBean snapshotBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getSnapshotVideoEmr AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3047", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3047");
                AnBaDeviceSnapshotBean anBaDeviceSnapshotBean = parseAnBaResponse(response, AnBaDeviceSnapshotBean.class);
                if (anBaDeviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(anBaDeviceSnapshotBean.getData().getFileSize());
                    snapshotBean.setCreateTime(anBaDeviceSnapshotBean.getData().getCreateTime());
                    snapshotBean.setFileName(anBaDeviceSnapshotBean.getData().getFileName());
                    snapshotBean.setFilePath(anBaDeviceSnapshotBean.getData().getFilePath());
                    String fileThumbPath = anBaDeviceSnapshotBean.getData().getFileThumbPath();
                    if (TextUtils.isEmpty(fileThumbPath)) {
                        fileThumbPath = anBaDeviceSnapshotBean.getData().getsFilePath();
                    }
                    snapshotBean.setFileSPath(fileThumbPath);

                    if(anBaDeviceSnapshotBean.getData().getDual_saving() != null) {
                        anBaDeviceSnapshotBean.getData().convertDualData();
                    }
                    if (anBaDeviceSnapshotBean.getData().getRearData() != null && TextUtils.isEmpty(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1())==false) {
                        CoDeviceSnapshotBean rearBean = new CoDeviceSnapshotBean();
                        rearBean.setFileSize(anBaDeviceSnapshotBean.getData().getRearData().getFileSizeVin1());
                        rearBean.setCreateTime(anBaDeviceSnapshotBean.getData().getRearData().getCreateTimeVin1());
                        rearBean.setFileName(anBaDeviceSnapshotBean.getData().getRearData().getFileNameVin1());
                        rearBean.setFilePath(anBaDeviceSnapshotBean.getData().getRearData().getFilePathVin1());
                        fileThumbPath = anBaDeviceSnapshotBean.getData().getRearData().getFileThumbPathVin1();
                        if (TextUtils.isEmpty(fileThumbPath)) {
                            fileThumbPath = anBaDeviceSnapshotBean.getData().getRearData().getsFilePathVin1();
                        }
                        rearBean.setFileSPath(fileThumbPath);

                        snapshotBean.setRearBean(rearBean);
                    }

                }
            } else {
                String url = CommandUrls.cmd3047Url;
                Logger.debug(logPrefix + "getSnapshotVideoEmr cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceSnapshotBean deviceSnapshotBean = parseDeviceResponse(response, DeviceSnapshotBean.class);
                if (deviceSnapshotBean != null) {
                    snapshotBean = new CoDeviceSnapshotBean();
                    snapshotBean.setFileSize(deviceSnapshotBean.getLIST().getALLFile().getFile().getSIZE());
                    snapshotBean.setCreateTime(deviceSnapshotBean.getLIST().getALLFile().getFile().getTIME());
                    snapshotBean.setFileName(deviceSnapshotBean.getLIST().getALLFile().getFile().getNAME());
                    snapshotBean.setFilePath(deviceSnapshotBean.getLIST().getALLFile().getFile().getFPATH());
                    snapshotBean.setFileSPath(deviceSnapshotBean.getLIST().getALLFile().getFile().getSPATH());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return snapshotBean;
    }

    /**
     * Reads command 2007 from an already fetched status bean. A value of 1 gives true; 0, the -1
     * returned for a missing entry, and any other value give false.
     */
    public static boolean isEnabled2007(DeviceStatusBean deviceStatusBean) {
        int value = getStatusValue(deviceStatusBean, "2007");
        if (value == 0) {
            return false;
        }
        if (value == 1) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same 0/1 rule as isEnabled2007 to the AnBa settings reply. A null bean, data or
     * recordsound entry leaves value at 0 and yields false.
     */
    public static boolean isRecordSoundEnabled(AnBaDeviceSetInfo deviceSetInfo) {
        int value = 0;
        if (deviceSetInfo != null && deviceSetInfo.getData() != null && deviceSetInfo.getData().getRecordsound() != null) {
            value = deviceSetInfo.getData().getRecordsound().getIndex();
        }
        if (value == 0) {
            return false;
        }
        if (value == 1) {
            return true;
        }
        return false;
    }

    /**
     * Raw XML getter with no try/catch. It returns the parsed bean or the null from
     * parseDeviceResponse, and any exception raised while parsing reaches the caller.
     */
    public static DeviceSwitchInfoBean getSwitchInfo() {
        String url = CommandUrls.cmd3068Url;
        Logger.debug(logPrefix + "getSwitchInfo cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceSwitchInfoBean switchINFO = parseDeviceResponse(response, DeviceSwitchInfoBean.class);
        return switchINFO;
    }

    /**
     * Maps the storage card status to a result code and a value. AnBa replies supply rval and
     * Data.value; XML replies supply Function.Status and Function.Value.
     */
    public static CoDeviceTFStatusBean getTFStatus() {
        CoDeviceTFStatusBean tfStatusBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getTFStatus AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3024", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3024");
                AnBaDeviceTFStatusBean anBaDeviceTFStatusBean = parseAnBaResponse(response, AnBaDeviceTFStatusBean.class);
                if (anBaDeviceTFStatusBean != null) {
                    tfStatusBean = new CoDeviceTFStatusBean();
                    tfStatusBean.setResultCode(anBaDeviceTFStatusBean.getRval());
                    tfStatusBean.setValue(anBaDeviceTFStatusBean.getData().getValue());
                }
            } else {
                String url = CommandUrls.cmd3024Url;
                Logger.debug(logPrefix + "getTFStatus cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceTFStatusBean deviceTFStatusBean = parseDeviceResponse(response, DeviceTFStatusBean.class);
                if (deviceTFStatusBean != null) {
                    tfStatusBean = new CoDeviceTFStatusBean();
                    tfStatusBean.setResultCode(deviceTFStatusBean.getFunction().getStatus());
                    tfStatusBean.setValue(deviceTFStatusBean.getFunction().getValue());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return tfStatusBean;
    }

    /**
     * Reports card size and file count. Both protocols use the same two field names, AnBa under
     * Data and XML under LIST.
     */
    public static CoDeviceTFStorageCountBean getTFStorage() {
        CoDeviceTFStorageCountBean tfStorageCountBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getTFStorage AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3044", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3044");
                AnBaDeviceTFStorageCountBean anBaDeviceTFStorageCountBean = parseAnBaResponse(response, AnBaDeviceTFStorageCountBean.class);
                if (anBaDeviceTFStorageCountBean != null) {
                    tfStorageCountBean = new CoDeviceTFStorageCountBean();
                    tfStorageCountBean.setCard_Size(anBaDeviceTFStorageCountBean.getData().getCard_Size());
                    tfStorageCountBean.setFile_Count(anBaDeviceTFStorageCountBean.getData().getFile_Count());
                }
            } else {
                String url = CommandUrls.cmd3044Url;
                Logger.debug(logPrefix + "getTFStorage cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceTFStorageCountBean deviceTFStorageCountBean = parseDeviceResponse(response, DeviceTFStorageCountBean.class);
                if (deviceTFStorageCountBean != null) {
                    tfStorageCountBean = new CoDeviceTFStorageCountBean();
                    tfStorageCountBean.setCard_Size(deviceTFStorageCountBean.getLIST().getCard_Size());
                    tfStorageCountBean.setFile_Count(deviceTFStorageCountBean.getLIST().getFile_Count());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return tfStorageCountBean;
    }

    /**
     * XML-only getter for command 3073. The bean is returned unmapped, and it is null when the
     * reply is empty or does not convert.
     */
    public static DeviceWaterInfoBean getWaterMark() {
        String url = CommandUrls.cmd3073Url;
        Logger.debug(logPrefix + "getWaterMark cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceWaterInfoBean deviceTimeSettingInfoBean = parseDeviceResponse(response, DeviceWaterInfoBean.class);
        return deviceTimeSettingInfoBean;
    }

    /**
     * Fetches Wi-Fi settings over XML, then re-reads PASSPHRASE directly from the raw reply text
     * and overrides the parsed value when the two differ. Failures inside that step are logged,
     * and the parsed bean is still returned.
     */
    public static DeviceWifiInfoBean getWifiInfo() {
        String url = CommandUrls.cmd3029Url;
        Logger.debug(logPrefix + "getWifiInfo cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceWifiInfoBean deviceWifiInfoBean = parseDeviceResponse(response, DeviceWifiInfoBean.class);
        if(deviceWifiInfoBean != null){
            try{
                if(deviceWifiInfoBean.getLIST() != null){
                    // 直接从原始 XML 中读取 PASSPHRASE
                    String tmpHeader = "<PASSPHRASE>".toUpperCase();
                    String tmpEnder = "</PASSPHRASE>".toUpperCase();
                    // indexOf runs on an upper-cased copy, so the tags match in any letter case.
                    // If either tag is missing, the -1 makes substring throw, and the catch keeps
                    // the parsed value.
                    int iHeaderIdx = response.toUpperCase().indexOf(tmpHeader);
                    int iEnderIdx = response.toUpperCase().indexOf(tmpEnder);
                    String inxmlpassphrase = "";
                    // The value is cut from the upper-cased copy, so it is upper-case itself. For
                    // example, a reply holding <passphrase>Ab12</passphrase> yields "AB12".
                    inxmlpassphrase = response.toUpperCase().substring(iHeaderIdx+tmpHeader.length(), iEnderIdx);
                    // The value is replaced only when the upper-cased parsed value differs from
                    // the raw text and the raw text is non-empty. If getPASSPHRASE() returns null
                    // this line throws, and the catch leaves the bean as parsed.
                    if(deviceWifiInfoBean.getLIST().getPASSPHRASE().toUpperCase().equals(inxmlpassphrase)==false && inxmlpassphrase!=null && inxmlpassphrase.equals("")==false){
                        deviceWifiInfoBean.getLIST().setPASSPHRASE(inxmlpassphrase);
                    }
                }
            }catch (Exception e){
                ExceptionLogger.logException(e);
            }
        }
        return deviceWifiInfoBean;
    }

    /**
     * Logs the raw reply twice, once at debug with the prefix and once at info. It then maps the
     * text onto cls with JsonUtils.fromJson, with no empty-reply or format check.
     */
    public static <T> T parseAnBaResponse(String response, Class<T> cls) {
        Logger.debug(logPrefix + response, LogTag.deviceResponeType);
        Logger.info(response, LogTag.deviceGetType);
        return JsonUtils.fromJson(response, cls);
    }

    /**
     * Blocking GET with 15-second connect and read timeouts. It returns the body as a string, or
     * "" when no network is available, the response has no entity, or any exception occurs; errors
     * are only logged. Each call builds a new DefaultHttpClient and shuts its connection manager
     * down in finally, so no connection is reused across calls.
     */
    public static String httpGet(String url) {
        // With no network, the request is skipped entirely and "" is returned without logging.
        if (NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            String response = "";
            DefaultHttpClient httpClient = null;
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // 15000 ms allows 15 s to connect and 15 s of read inactivity, so a silent device
                // can hold the calling thread up to those limits.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpGet request = new HttpGet(url);
                httpClient = new DefaultHttpClient();
                httpClient.setParams(httpParameters);
                HttpResponse httpResponse = httpClient.execute(request);
                HttpEntity resEntity = httpResponse.getEntity();
                if (resEntity != null) {
                    // UTF-8 is only the fallback charset, used when the response does not declare
                    // one.
                    response = EntityUtils.toString(resEntity, "UTF-8");
                    // Returning inside try still runs finally, so the client is shut down after
                    // the body has already been read into the string.
                    return response;
                }
            } catch (Exception e) {
                // Only e.toString() is logged, under deviceType, without a stack trace; "" is
                // returned after finally runs.
                Logger.error(e.toString(), LogTag.deviceType);
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return "";
    }

    /**
     * 带超时参数，timeout=0时会一直阻塞
     * http请求是阻塞的，在主线程中调用，会卡顿界面
     *
     * @param url 目标链接
     * @param timeout 超时时间
     */
    public static String httpGetWithTimeout(String url, int timeout) {
        // Works like httpGet, except that the caller's value in milliseconds is used for both the
        // connect timeout and the read timeout. For example, getRealTrack passes 2 * 1000, so each
        // timeout is 2000 ms.
        if (NetworkUtils.isNetworkAvailable(AppApplication.getInstance())) {
            String response = "";
            DefaultHttpClient httpClient = null;
            try {
                HttpParams httpParameters = new BasicHttpParams();

                int timeoutConnection = timeout;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = timeout;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpGet request = new HttpGet(url);
                httpClient = new DefaultHttpClient();
                httpClient.setParams(httpParameters);
                HttpResponse httpResponse = httpClient.execute(request);
                HttpEntity resEntity = httpResponse.getEntity();
                if (resEntity != null) {
                    response = EntityUtils.toString(resEntity, "UTF-8");
                    return response;
                }
            } catch (Exception e) {
                Logger.error(e.toString(), LogTag.deviceType);
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return "";
    }

    /**
     * 通过 NetworkSelector 打开的 HttpURLConnection 发起 GET 请求
     *
     * @param urlString 目标链接
     * @param timeout 超时时间
     */
    public static String httpUrlConnGet(String urlString, int timeout) {
        // Runs only when NetworkSelector reports both networks; otherwise it returns "" without
        // trying. A non-200 status, or any exception while opening or reading, also gives "".
        if(NetworkSelector.getInstance().hasBothNetworks()){
            String res = "";
            try {
                // The connection is opened by NetworkSelector.openConnection2. The caller's
                // timeout is then applied to both connect and read before the GET method is set.
                java.net.HttpURLConnection urlConnection = NetworkSelector.getInstance().openConnection2(urlString);
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
                urlConnection.setRequestMethod("GET");

                // Only HTTP 200 is read; any other status skips the body and falls through to "".
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    java.io.InputStream in = urlConnection.getInputStream();
                    // The body is read with NetworkSelector.readStream and returned directly.
                    res  = NetworkSelector.readStream(in);
                    return res;
                }
            } catch (Exception e) {
                Logger.error(e.toString(), LogTag.deviceType);
            }
        }
        return "";
    }
    /**
     * 优先用 HttpClient，如果有异常，再用HttpURLConnection 重连一次
     *
     * @param url 目标链接
     * @param timeout 超时时间
     * @return 设备的响应
     */
    public static String httpGetWithFallback(String url, int timeout) {
        // Unlike httpGet, this does not check network availability first. Only an exception
        // switches to httpUrlConnGet; a response with a null entity returns "" with no second
        // attempt.
        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            HttpGet request = new HttpGet(url);
            httpClient = new DefaultHttpClient();
            httpClient.setParams(httpParameters);
            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                return EntityUtils.toString(resEntity, "UTF-8");
            }
        } catch (Exception e) {
            // The fallback request runs while the return value is being evaluated, before finally
            // shuts the first client down. Its result is returned as is, including the "" returned
            // when NetworkSelector lacks both networks.
            return httpUrlConnGet(url, timeout);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return "";
    }



    /**
     * Converts an XML reply to JSON with JsonUtils.xmlToJson and maps it onto cls. An empty reply
     * or an empty conversion returns null before mapping. If xmlToJson throws, an Analytics event
     * is sent, json keeps its initial empty value, and that value is still passed to fromJson.
     */
    public static <T> T parseDeviceResponse(String response, Class<T> cls) {
        String json = "";
        try {
            // TextUtils.isEmpty covers both null and "", so the "" from a failed httpGet ends here
            // as null.
            if (TextUtils.isEmpty(response)) {
                Logger.debug(logPrefix + "the xml is empty", LogTag.deviceResponeType);
                return null;
            }

            // An empty conversion result is logged at deviceResponeType and returns null instead
            // of being mapped.
            json = JsonUtils.xmlToJson(response);
            if (TextUtils.isEmpty(json)) {
                Logger.debug(logPrefix + "the json is empty", LogTag.deviceResponeType);
                return null;
            }
        } catch (Exception e) {
            // Only an analytics event is recorded here; the exception itself is neither logged nor
            // rethrown.
            Analytics.trackEvent("the xml data is error");
        }
        // The converted JSON is logged before any rewriting, so the logs show the device's reply
        // shape.
        Logger.debug(logPrefix + json, LogTag.deviceResponeType);
        //没有文件时返回"ALLFile":""，替换成空数组
        if (cls == DeviceFileListBean.class && json.contains("\"ALLFile\":\"\"")) {
            json = json.replace("\"\"", "[]");
        }
        return JsonUtils.fromJson(json, cls);
    }

    /**
     * AnBa-only getter for command 3014 with no protocol check, so the caller must already know
     * the AnBa path applies. It has no try/catch.
     */
    public static AnBaDeviceRecordBean getAnBaRecord() {
        Logger.debug(logPrefix + "getAnBaDeviceRecord AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3014", LogTag.deviceGetType);
        String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3014");
        AnBaDeviceRecordBean deviceRecordBean = parseAnBaResponse(response, AnBaDeviceRecordBean.class);
        return deviceRecordBean;
    }

    /**
     * AnBa-only settings fetch (cmd=6) that returns the bean type read by isRecordSoundEnabled. It
     * has no try/catch, so parse exceptions reach the caller.
     */
    public static AnBaDeviceSetInfo getAnBaSetInfo() {
        Logger.debug(logPrefix + "getAnBaDeviceSetInfo AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=6", LogTag.deviceGetType);
        String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=6");
        AnBaDeviceSetInfo deviceSetInfo = parseAnBaResponse(response, AnBaDeviceSetInfo.class);
        return deviceSetInfo;
    }

    /**
     * Heartbeat check that returns only a result code: rval for AnBa and Function.Status for XML.
     * It returns null when the parse yields nothing, and it changes no application state.
     */
    public static CoDeviceResponeInfo getDeviceHeart() {
        CoDeviceResponeInfo responeInfo = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getDeviceHeart AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3016", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3016");
                AnBaDeviceHeartBean heartBean = parseAnBaResponse(response, AnBaDeviceHeartBean.class);
                if (heartBean != null) {
                    responeInfo = new CoDeviceResponeInfo();
                    responeInfo.setResultCode(heartBean.getRval());
                }
            } else {
                String url = CommandUrls.cmd3016Url;
                Logger.debug(logPrefix + "getDeviceHeart cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceResponeInfo deviceHeartBean = parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceHeartBean != null) {
                    responeInfo = new CoDeviceResponeInfo();
                    responeInfo.setResultCode(deviceHeartBean.getFunction().getStatus());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return responeInfo;
    }

    /**
     * Performs the same heartbeat as getDeviceHeart with a caller-set timeout. The AnBa branch
     * also updates application state from Data.value: 0 turns auto-disconnect on and starts the
     * SocketManager heartbeat, 1 turns it off, and any other value or missing data leaves it
     * unchanged.
     */
    public static CoDeviceResponeInfo getDeviceHeartWithTimeout(int timeout) {
        CoDeviceResponeInfo responeInfo = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                // The log label carries " 1" so these lines can be told apart from
                // getDeviceHeart's.
                Logger.debug(logPrefix + "getDeviceHeart 1 AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3016", LogTag.deviceGetType);
                String response = httpGetWithTimeout("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3016", timeout);
                AnBaDeviceHeartBean heartBean = parseAnBaResponse(response, AnBaDeviceHeartBean.class);
                if (heartBean != null) {
                    responeInfo = new CoDeviceResponeInfo();
                    responeInfo.setResultCode(heartBean.getRval());
                    //刷新 AutoDisconnect 状态
                    if (heartBean.getData() != null && heartBean.getData().getValue() == 0) {
                        AppApplication.getInstance().setAutoDisconnect(true);
                        // startHeartbeat is called on every reply that carries 0, not only when
                        // the value changes.
                        SocketManager.getInstance().startHeartbeat();
                    } else if (heartBean.getData() != null && heartBean.getData().getValue() == 1) {
                        AppApplication.getInstance().setAutoDisconnect(false);
                    }
                }
            } else {
                String url = CommandUrls.cmd3016Url;
                Logger.debug(logPrefix + "getDeviceHeart 1 cmd:" + url, LogTag.deviceGetType);
                // The XML branch uses the caller's timeout too, but it only copies Function.Status
                // and touches no application state.
                String response = httpGetWithTimeout(url, timeout);
                DeviceResponeInfo deviceHeartBean = parseDeviceResponse(response, DeviceResponeInfo.class);
                if (deviceHeartBean != null) {
                    responeInfo = new CoDeviceResponeInfo();
                    responeInfo.setResultCode(deviceHeartBean.getFunction().getStatus());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return responeInfo;
    }

    /**
     * XML-only getter for command 3075. The bean is returned unmapped, and it is null when the
     * reply is empty.
     */
    public static DeviceNameInfoBean getDeviceName() {
        String url = CommandUrls.cmd3075Url;
        Logger.debug(logPrefix + "getDeviceName cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceNameInfoBean deviceNameInfoBean = parseDeviceResponse(response, DeviceNameInfoBean.class);
        return deviceNameInfoBean;
    }

    /**
     * Fetches the XML status reply whose parallel Cmd and Status lists are read by getStatusValue
     * and the command-numbered helpers.
     */
    public static DeviceStatusBean getDeviceStatus() {
        String url = CommandUrls.cmd3014Url;
        Logger.debug(logPrefix + "getDeviceStatus cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceStatusBean deviceStatusBean = parseDeviceResponse(response, DeviceStatusBean.class);
        return deviceStatusBean;
    }

    /**
     * Finds the status paired with a command number by index in two parallel lists. For example,
     * Cmd [2002, 2007] and Status [1, 0] with cmdStr "2007" match at index 1 and return 0. It
     * returns -1 for a null bean or Function, null lists, no match, or a Status list too short for
     * the matched index. When Cmd is non-empty, a non-numeric cmdStr throws NumberFormatException
     * to the caller.
     */
    public static int getStatusValue(DeviceStatusBean deviceStatusBean, String cmdStr) {
        if (deviceStatusBean != null && deviceStatusBean.getFunction() != null) {
            List<Integer> cmd = deviceStatusBean.getFunction().getCmd();
            List<Integer> status = deviceStatusBean.getFunction().getStatus();
            if (cmd != null && status != null) {
                for (int i = 0; i < cmd.size(); i++) {
                    // The Integer is unboxed against the parsed int, so values are compared, not
                    // object identity. If a command repeats, the first matching index wins.
                    if (cmd.get(i) == Integer.parseInt(cmdStr)) {
                        if (status.size() > i) {
                            return status.get(i);
                        } else {
                            // A matched index beyond the Status list stops the search at once
                            // instead of looking at later duplicates, and -1 is returned.
                            break;
                        }

                    }
                }
            }
        }
        return -1;
    }

    /**
     * Builds a firmware record. The AnBa branch copies the Data fields and stores FirmVersionTest
     * under "test_fw_info" in ComponentManager. The XML branch parses the bean, then re-reads
     * firmVersionIn, firmVersionOut and firmVersionTest from the raw text, overrides parsed values
     * and stores the test version under the same key before mapping. A failure during that
     * raw-text pass leaves the result null.
     */
    public static CoDeviceHFWInfoBean getFirmwareInfo() {
        CoDeviceHFWInfoBean deviceFWInfoBean = null;
        DeviceFWInfoBean deviceFWInfo = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getFWinfo AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3063", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3063");
                AnBaDeviceHFWInfoBean anBaDeviceHFWInfoBean = parseAnBaResponse(response, AnBaDeviceHFWInfoBean.class);
                if (anBaDeviceHFWInfoBean != null && anBaDeviceHFWInfoBean.getData() != null) {
                    deviceFWInfoBean = new CoDeviceHFWInfoBean();
                    deviceFWInfoBean.setFirmCode(anBaDeviceHFWInfoBean.getData().getFirmCode());
                    deviceFWInfoBean.setFirmDeviceNum(anBaDeviceHFWInfoBean.getData().getFirmDeviceNum());
                    // FirmNum is filled from FirmDeviceNum, so both fields carry the same value.
                    deviceFWInfoBean.setFirmNum(anBaDeviceHFWInfoBean.getData().getFirmDeviceNum());
                    deviceFWInfoBean.setFirmSecret(anBaDeviceHFWInfoBean.getData().getFirmSecret());
                    deviceFWInfoBean.setFirmVersionIn(anBaDeviceHFWInfoBean.getData().getFirmVersionIn());
                    deviceFWInfoBean.setFirmVersionOut(anBaDeviceHFWInfoBean.getData().getFirmVersionOut());
                    deviceFWInfoBean.setFirmVersionTest(anBaDeviceHFWInfoBean.getData().getFirmVersionTest());
                    // The value is put unconditionally, whatever FirmVersionTest holds, and it
                    // replaces any earlier value under that key.
                    ComponentManager.getInstance(AppApplication.getInstance().getApplicationContext()).put("test_fw_info", deviceFWInfoBean.getFirmVersionTest());
                }
            } else {
                String url = CommandUrls.cmd3063Url;
                Logger.debug(logPrefix + "getFWinfo cmd:" + url, LogTag.deviceGetType);
                String str = httpGet(url);
                // str is kept so the raw-text pass below can read tags that the parsed bean may
                // hold differently.
                deviceFWInfo = parseDeviceResponse(str, DeviceFWInfoBean.class);
                if (deviceFWInfo != null && deviceFWInfo.getLIST() != null) {
                    // 直接从原始 XML 中读取固件版本
                    String tmpHeader = "<firmVersionIn>".toLowerCase();
                    String tmpEnder = "</firmVersionIn>".toLowerCase();
                    // Tags are searched in a lower-cased copy, so <FirmVersionIn> and
                    // <firmversionin> both match. The cut value is lower-case too; for example,
                    // <firmVersionIn>V1.2A</firmVersionIn> yields "v1.2a". A missing tag makes
                    // substring throw before mapping.
                    int iHeaderIdx = str.toLowerCase().indexOf(tmpHeader);
                    int iEnderIdx = str.toLowerCase().indexOf(tmpEnder);
                    String inxmlout = "";
                    inxmlout = str.toLowerCase().substring(iHeaderIdx + tmpHeader.length(), iEnderIdx);
                    // The parsed value is replaced only when its lower-cased form differs and the
                    // raw value is non-empty. If the parsed value is null this throws, and the
                    // method returns null.
                    if (deviceFWInfo.getLIST().getFirmVersionIn().toLowerCase().equals(inxmlout) == false && inxmlout != null && inxmlout.equals("") == false) {
                        deviceFWInfo.getLIST().setFirmVersionIn(inxmlout);
                    }
                    //再次解析固件版本
                    tmpHeader = "<firmVersionOut>".toLowerCase();
                    tmpEnder = "</firmVersionOut>".toLowerCase();
                    iHeaderIdx = str.toLowerCase().indexOf(tmpHeader);
                    iEnderIdx = str.toLowerCase().indexOf(tmpEnder);
                    // This firmVersionOut value is held while the test version is stored, and only
                    // then is it compared and applied below.
                    inxmlout = str.toLowerCase().substring(iHeaderIdx + tmpHeader.length(), iEnderIdx);

                    String tmpTestHeader = "<firmVersionTest>".toLowerCase();
                    String tmpTestEnder = "</firmVersionTest>".toLowerCase();
                    int iTestHeaderIdx = str.toLowerCase().indexOf(tmpTestHeader);
                    int iTestEnderIdx = str.toLowerCase().indexOf(tmpTestEnder);
                    String inxmlOutTest = str.toLowerCase().substring(iTestHeaderIdx + tmpTestHeader.length(), iTestEnderIdx);
                    // The test version is stored before the out-version replacement, with no
                    // comparison against the parsed FirmVersionTest.
                    ComponentManager.getInstance(AppApplication.getInstance().getApplicationContext()).put("test_fw_info", inxmlOutTest);

                    if (deviceFWInfo.getLIST().getFirmVersionOut().toLowerCase().equals(inxmlout) == false && inxmlout != null && inxmlout.equals("") == false) {
                        deviceFWInfo.getLIST().setFirmVersionOut(inxmlout);
                    }
                }
                // Mapping runs after the raw-text overrides, so the result carries them.
                // FirmVersionTest is copied from the parsed bean, not from the raw text stored
                // above.
                if (deviceFWInfo != null && deviceFWInfo.getLIST() != null) {
                    deviceFWInfoBean = new CoDeviceHFWInfoBean();
                    deviceFWInfoBean.setFirmCode(deviceFWInfo.getLIST().getFirmCode());
                    deviceFWInfoBean.setFirmDeviceNum(deviceFWInfo.getLIST().getFirmDeviceNum());
                    deviceFWInfoBean.setFirmNum(deviceFWInfo.getLIST().getFirmDeviceNum());
                    deviceFWInfoBean.setFirmSecret(deviceFWInfo.getLIST().getFirmSecret());
                    deviceFWInfoBean.setFirmVersionIn(deviceFWInfo.getLIST().getFirmVersionIn());
                    deviceFWInfoBean.setFirmVersionOut(deviceFWInfo.getLIST().getFirmVersionOut());
                    deviceFWInfoBean.setFirmVersionTest(deviceFWInfo.getLIST().getFirmVersionTest());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceFWInfoBean;
    }

    /**
     * Returns the device's file list as common beans. AnBa replies are tested with
     * JsonUtils.isNewFormat; in the new format they are parsed into AnBaDeviceFileListBeanNew and
     * converted to the older bean, so one mapping loop serves both formats. In the XML path, an
     * ALLFile reported as an empty string becomes [] in parseDeviceResponse and maps to an empty
     * list.
     */
    public static List<CoDeviceFileListBean> getFileList() {
        List<CoDeviceFileListBean> fileListBeans = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getFileList AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3015", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3015");
                AnBaDeviceFileListBean anBaDeviceFileListBean;
                // isNewFormat inspects the first reply to choose which bean type to parse it into.
                if (JsonUtils.isNewFormat(response)) {
                    AnBaDeviceFileListBeanNew anBaDeviceFileListBeanNew = parseAnBaResponse(response, AnBaDeviceFileListBeanNew.class);
                    // A null result from parseAnBaResponse throws here, and the method returns
                    // null.
                    AnBaDeviceFileListBean tmpL = anBaDeviceFileListBeanNew.parseToAnBaDeviceFileListBean();
                    anBaDeviceFileListBean = tmpL;
                } else {
                    // The old-format path sends the same command a second time and parses that new
                    // reply, not the one already tested by isNewFormat.
                    AnBaDeviceFileListBean tmpL = parseAnBaResponse(httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3015"), AnBaDeviceFileListBean.class);
                    anBaDeviceFileListBean = tmpL;
                }

                // Each list item becomes one CoDeviceFileListBean in device order, and only the
                // size, time, name and path fields are copied.
                if (anBaDeviceFileListBean != null && anBaDeviceFileListBean.getData() != null && anBaDeviceFileListBean.getData().getList() != null) {
                    fileListBeans = new ArrayList<>();
                    List<AnBaDeviceFileListBean.DataBean.ListBean> anBaFileList = anBaDeviceFileListBean.getData().getList();
                    for (int i = 0; i < anBaFileList.size(); i++) {
                        CoDeviceFileListBean coDeviceFileListBean = new CoDeviceFileListBean();
                        coDeviceFileListBean.setFileSize(anBaFileList.get(i).getFileSize());
                        coDeviceFileListBean.setCreateTime(anBaFileList.get(i).getCreateTime());
                        coDeviceFileListBean.setFileName(anBaFileList.get(i).getFileName());
                        coDeviceFileListBean.setFilePath(anBaFileList.get(i).getFilePath());
                        fileListBeans.add(coDeviceFileListBean);
                    }
                }
            } else {
                String url = CommandUrls.cmd3015Url;
                Logger.debug(logPrefix + "getFileList cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceFileListBean deviceFileListBean = parseDeviceResponse(response, DeviceFileListBean.class);
                if (deviceFileListBean != null && deviceFileListBean.getLIST() != null && deviceFileListBean.getLIST().getALLFile() != null) {
                    fileListBeans = new ArrayList<>();
                    List<DeviceFileListBean.LISTBean.ALLFileBean> fileList = deviceFileListBean.getLIST().getALLFile();
                    for (int i = 0; i < fileList.size(); i++) {
                        CoDeviceFileListBean coDeviceFileListBean = new CoDeviceFileListBean();
                        // Each ALLFile entry wraps a single File. An entry whose File is null
                        // throws, and the list built up to that point is returned.
                        coDeviceFileListBean.setFileSize(fileList.get(i).getFile().getSIZE());
                        coDeviceFileListBean.setCreateTime(fileList.get(i).getFile().getTIME());
                        coDeviceFileListBean.setFileName(fileList.get(i).getFile().getNAME());
                        coDeviceFileListBean.setFilePath(fileList.get(i).getFile().getFPATH());
                        fileListBeans.add(coDeviceFileListBean);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return fileListBeans;
    }

    /**
     * Reads the file-filter settings. Only the AnBa reply supplies FilterMovie1, so the XML branch
     * leaves that field at its default.
     */
    public static CoDeviceFilterBean getFilterFile() {
        CoDeviceFilterBean coDeviceFilterBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getFilterFile AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3069", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3069");
                AnBaDeviceFilterBean anBaDeviceFilterBean = parseAnBaResponse(response, AnBaDeviceFilterBean.class);
                if (anBaDeviceFilterBean != null) {
                    coDeviceFilterBean = new CoDeviceFilterBean();
                    coDeviceFilterBean.setFilterGPS(anBaDeviceFilterBean.getData().getFilterGPS());
                    coDeviceFilterBean.setFilterMovie(anBaDeviceFilterBean.getData().getFilterMovie());
                    coDeviceFilterBean.setFilterMovie1(anBaDeviceFilterBean.getData().getFilterMovie1());
                }
            } else {
                String url = CommandUrls.cmd3069Url;
                Logger.debug(logPrefix + "getFilterFile cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceFilterBean deviceFilterBean = parseDeviceResponse(response, DeviceFilterBean.class);
                if (deviceFilterBean != null) {
                    coDeviceFilterBean = new CoDeviceFilterBean();
                    coDeviceFilterBean.setFilterGPS(deviceFilterBean.getLIST().getFilterGPS());
                    coDeviceFilterBean.setFilterMovie(deviceFilterBean.getLIST().getFilterMovie());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return coDeviceFilterBean;
    }

    /**
     * Gets the firmware upload target. AnBa replies supply Data.url and rval; XML replies supply
     * Function.String as the URL and Function.Status as the result code.
     */
    public static CoDeviceFirmwareUploadUrlBean getFirmwareUploadUrl() {
        CoDeviceFirmwareUploadUrlBean deviceFirmwareUploadUrlBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getFirmwareUploadUrl AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3026", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3026");
                AnBaDeviceFirmwareUploadUrlBean anBaDeviceFirmwareUploadUrlBean = parseAnBaResponse(response, AnBaDeviceFirmwareUploadUrlBean.class);
                if (anBaDeviceFirmwareUploadUrlBean != null) {
                    deviceFirmwareUploadUrlBean = new CoDeviceFirmwareUploadUrlBean();
                    deviceFirmwareUploadUrlBean.setUrl(anBaDeviceFirmwareUploadUrlBean.getData().getUrl());
                    deviceFirmwareUploadUrlBean.setResultCode(anBaDeviceFirmwareUploadUrlBean.getRval());
                }
            } else {
                String url = CommandUrls.cmd3026Url;
                Logger.debug(logPrefix + "getFirmwareUploadUrl cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceFirmwareUploadUrlBean deviceFirmwareUploadUrlBean1 = parseDeviceResponse(response, DeviceFirmwareUploadUrlBean.class);
                if (deviceFirmwareUploadUrlBean1 != null) {
                    deviceFirmwareUploadUrlBean = new CoDeviceFirmwareUploadUrlBean();
                    deviceFirmwareUploadUrlBean.setUrl(deviceFirmwareUploadUrlBean1.getFunction().getString());
                    deviceFirmwareUploadUrlBean.setResultCode(deviceFirmwareUploadUrlBean1.getFunction().getStatus());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceFirmwareUploadUrlBean;
    }

    /**
     * Reads GPS status. Both branches request CommandUrls.cmd3076Url: the AnBa branch parses that
     * reply as JSON and reads Data.value, while the other converts it from XML and reads LIST.GPS.
     */
    public static CoDeviceGpsStatus getGpsStatus() {
        CoDeviceGpsStatus deviceRealTrackBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                String url1 = CommandUrls.cmd3076Url;
                Logger.debug(logPrefix + "getGPSStatus AnBa cmd:" + url1, LogTag.deviceGetType);
                String response = httpGet(url1);
                AnBaDeviceGpsStatus anBaDeviceGpsStatus = parseAnBaResponse(response, AnBaDeviceGpsStatus.class);
                if (anBaDeviceGpsStatus != null) {
                    deviceRealTrackBean = new CoDeviceGpsStatus();
                    deviceRealTrackBean.setValue(anBaDeviceGpsStatus.getData().getValue());
                }
            } else {
                String url = CommandUrls.cmd3076Url;
                Logger.debug(logPrefix + "getGPSStatus cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceGpsStatus gpsStatusBean = parseDeviceResponse(response, DeviceGpsStatus.class);
                if (gpsStatusBean != null) {
                    deviceRealTrackBean = new CoDeviceGpsStatus();
                    deviceRealTrackBean.setValue(gpsStatusBean.getLIST().getGPS());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceRealTrackBean;
    }

    /**
     * Returns the option list for menu command 2011, or null when the menu bean has no such item.
     */
    public static List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> getMenuOptions2011(DeviceMenuListBean deviceMenuListBean) {
        List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> options = findMenuOptions(deviceMenuListBean, "2011");
        return options;
    }

    /**
     * Returns the status of command 2011 from a status bean, or -1 when it is absent.
     */
    public static int getStatus2011(DeviceStatusBean deviceStatusBean) {
        int value = getStatusValue(deviceStatusBean, "2011");
        return value;
    }

    /**
     * Hardware counterpart of getFirmwareInfo. The AnBa branch reuses command 3063 and reads the
     * Hard* fields of the same bean type, storing HardVersionTest under "test_hw_info". The XML
     * branch calls command 3064, applies the same lower-case raw-text overrides to hardVersionIn
     * and hardVersionOut, and stores hardVersionTest from the raw text.
     */
    public static CoDeviceHFWInfoBean getHardwareInfo() {
        CoDeviceHFWInfoBean deviceFWInfoBean = null;
        DeviceHWInfoBean deviceFWInfo = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getHWinfo AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3063", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3063");
                AnBaDeviceHFWInfoBean anBaDeviceFWInfoBean = parseAnBaResponse(response, AnBaDeviceHFWInfoBean.class);
                if (anBaDeviceFWInfoBean != null && anBaDeviceFWInfoBean.getData() != null) {
                    deviceFWInfoBean = new CoDeviceHFWInfoBean();
                    deviceFWInfoBean.setHardCode(anBaDeviceFWInfoBean.getData().getHardCode());
                    deviceFWInfoBean.setHardDeviceNum(anBaDeviceFWInfoBean.getData().getHardDeviceNum());
                    // DeviceNum is filled from HardDeviceNum, so both carry the same value.
                    deviceFWInfoBean.setDeviceNum(anBaDeviceFWInfoBean.getData().getHardDeviceNum());
                    deviceFWInfoBean.setHardSecret(anBaDeviceFWInfoBean.getData().getHardSecret());
                    deviceFWInfoBean.setHardVersionIn(anBaDeviceFWInfoBean.getData().getHardVersionIn());
                    deviceFWInfoBean.setHardVersionOut(anBaDeviceFWInfoBean.getData().getHardVersionOut());
                    deviceFWInfoBean.setHardVersionTest(anBaDeviceFWInfoBean.getData().getHardVersionTest());
                    ComponentManager.getInstance(AppApplication.getInstance().getApplicationContext()).put("test_hw_info", deviceFWInfoBean.getHardVersionTest());
                }
            } else {
                String url = CommandUrls.cmd3064Url;
                Logger.debug(logPrefix + "getHWinfo cmd:" + url, LogTag.deviceGetType);
                String str = httpGet(url);
                deviceFWInfo = parseDeviceResponse(str, DeviceHWInfoBean.class);
                if (deviceFWInfo != null && deviceFWInfo.getLIST() != null) {
                    // 直接从原始 XML 中读取硬件版本
                    String tmpHeader = "<hardVersionIn>".toLowerCase();
                    String tmpEnder = "</hardVersionIn>".toLowerCase();
                    // As in getFirmwareInfo, tags match in any case and the recovered value is
                    // lower-case. A missing tag makes substring throw, and the method returns
                    // null.
                    int iHeaderIdx = str.toLowerCase().indexOf(tmpHeader);
                    int iEnderIdx = str.toLowerCase().indexOf(tmpEnder);
                    String inxmlout = "";
                    inxmlout = str.toLowerCase().substring(iHeaderIdx + tmpHeader.length(), iEnderIdx);
                    if (deviceFWInfo.getLIST().getHardVersionIn().toLowerCase().equals(inxmlout) == false && inxmlout != null && inxmlout.equals("") == false) {
                        deviceFWInfo.getLIST().setHardVersionIn(inxmlout);
                    }

                    tmpHeader = "<hardVersionOut>".toLowerCase();
                    tmpEnder = "</hardVersionOut>".toLowerCase();
                    iHeaderIdx = str.toLowerCase().indexOf(tmpHeader);
                    iEnderIdx = str.toLowerCase().indexOf(tmpEnder);
                    inxmlout = str.toLowerCase().substring(iHeaderIdx + tmpHeader.length(), iEnderIdx);


                    String tmpTestHeader = "<hardVersionTest>".toLowerCase();
                    String tmpTestEnder = "</hardVersionTest>".toLowerCase();
                    int iTestHeaderIdx = str.toLowerCase().indexOf(tmpTestHeader);
                    int iTestEnderIdx = str.toLowerCase().indexOf(tmpTestEnder);
                    String inxmlOutTest = str.toLowerCase().substring(iTestHeaderIdx + tmpTestHeader.length(), iTestEnderIdx);
                    // The test version is stored before the out-version comparison, so it is kept
                    // even if a later step throws.
                    ComponentManager.getInstance(AppApplication.getInstance().getApplicationContext()).put("test_hw_info", inxmlOutTest);


                    if (deviceFWInfo.getLIST().getHardVersionOut().toLowerCase().equals(inxmlout) == false && inxmlout != null && inxmlout.equals("") == false) {
                        deviceFWInfo.getLIST().setHardVersionOut(inxmlout);
                    }
                }
                // Mapping runs after the overrides; HardVersionTest comes from the parsed bean.
                if (deviceFWInfo != null && deviceFWInfo.getLIST() != null) {
                    deviceFWInfoBean = new CoDeviceHFWInfoBean();
                    deviceFWInfoBean.setHardCode(deviceFWInfo.getLIST().getHardCode());
                    deviceFWInfoBean.setHardDeviceNum(deviceFWInfo.getLIST().getHardDeviceNum());
                    deviceFWInfoBean.setDeviceNum(deviceFWInfo.getLIST().getHardDeviceNum());
                    deviceFWInfoBean.setHardSecret(deviceFWInfo.getLIST().getHardSecret());
                    deviceFWInfoBean.setHardVersionIn(deviceFWInfo.getLIST().getHardVersionIn());
                    deviceFWInfoBean.setHardVersionOut(deviceFWInfo.getLIST().getHardVersionOut());
                    deviceFWInfoBean.setHardVersionTest(deviceFWInfo.getLIST().getHardVersionTest());

                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceFWInfoBean;
    }

    /**
     * XML-only getter for command 2019. The bean is returned unmapped, and it is null when the
     * reply is empty.
     */
    public static DeviceLiveViewUrlBean getLiveViewUrl() {
        String url = CommandUrls.cmd2019Url;
        Logger.debug(logPrefix + "getLivewUrl cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceLiveViewUrlBean deviceLiveViewUrlBean = parseDeviceResponse(response, DeviceLiveViewUrlBean.class);
        return deviceLiveViewUrlBean;
    }

    /**
     * XML-only getter for command 3066. The bean is returned unmapped, and it is null when the
     * reply is empty.
     */
    public static DeviceLoundStatus getLoudspeakerStatus() {
        String url = CommandUrls.cmd3066Url;
        Logger.debug(logPrefix + "getLoundspeakerSwitch cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceLoundStatus deviceLoundStatus = parseDeviceResponse(response, DeviceLoundStatus.class);
        return deviceLoundStatus;
    }

    /**
     * Fetches the XML menu description that findMenuOptions searches.
     */
    public static DeviceMenuListBean getMenuList() {
        String url = CommandUrls.cmd3031Url;
        Logger.debug(logPrefix + "getMenuList cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceMenuListBean deviceMenuListBean = parseDeviceResponse(response, DeviceMenuListBean.class);
        return deviceMenuListBean;
    }

    /**
     * Returns the Option list of the first item whose Cmd, turned into a string, equals cmd; for
     * example, an item with Cmd 2003 matches "2003". It returns null for a null bean, no items, or
     * no match. A matched item with a null MenuList throws, because there is no try/catch here.
     */
    public static List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> findMenuOptions(DeviceMenuListBean deviceMenuListBean, String cmd) {
        if (deviceMenuListBean != null
                && deviceMenuListBean.getLIST() != null
                && deviceMenuListBean.getLIST().getItem() != null
                && deviceMenuListBean.getLIST().getItem().size() > 0) {
            for (int i = 0; i < deviceMenuListBean.getLIST().getItem().size(); i++) {
                DeviceMenuListBean.LISTBean.ItemBean itemBean = deviceMenuListBean.getLIST().getItem().get(i);
                // Concatenating with "" turns Cmd into text so it can be compared with the string
                // key.
                if (("" + itemBean.getCmd()).equals(cmd)) {
                    return itemBean.getMenuList().getOption();
                }
            }
        }
        return null;
    }

    /**
     * Reads the parking-mode setting. The AnBa reply carries an option list plus a selected index,
     * and the value is the option at that index; the XML reply gives PARKING directly. An index
     * outside the list throws after the result bean is created, so a bean with no value is
     * returned.
     */
    public static CoDeviceParkBean getParkSwitch() {
        CoDeviceParkBean deviceParkBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Logger.debug(logPrefix + "getPartSwitch AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=7&key=parkmode", LogTag.deviceGetType);
                String response = httpGet("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=7&key=parkmode");
                AnBaDeviceParkBean anBaParkBean = parseAnBaResponse(response, AnBaDeviceParkBean.class);
                if (anBaParkBean != null && anBaParkBean.getData() != null) {
                    deviceParkBean = new CoDeviceParkBean();
                    // For example, options [a, b] with index 1 give b.
                    deviceParkBean.setValue(anBaParkBean.getData().getOptions().get(anBaParkBean.getData().getIndex()));
                }
            } else {
                String url = CommandUrls.cmd3071Url;
                Logger.debug(logPrefix + "getPartSwitch cmd:" + url, LogTag.deviceGetType);
                String response = httpGet(url);
                DeviceParkBean parkBean = parseDeviceResponse(response, DeviceParkBean.class);
                if (parkBean != null && parkBean.getLIST() != null) {
                    deviceParkBean = new CoDeviceParkBean();
                    deviceParkBean.setValue(parkBean.getLIST().getPARKING());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceParkBean;
    }

    /**
     * Reads the real-time track value with a 2000 ms timeout on both protocols. In the AnBa branch
     * the request is made only when DeviceHandle reports a supported firmware; otherwise null is
     * returned without contacting the device.
     */
    public static CoDeviceRealTrackBean getRealTrack() {
        CoDeviceRealTrackBean deviceRealTrackBean = null;
        try {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                if (DeviceHandle.getInstance().isSupportedFirmware()) {
                    Logger.debug(logPrefix + "getRealTrack AnBa cmd:http://192.168.1.254:80/?custom=1&cmd=3065", LogTag.deviceGetType);
                    // 2 * 1000 ms keeps this poll short compared with httpGet's 15 s limits.
                    String response = httpGetWithTimeout("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3065", 2 * 1000);
                    AnBaDeviceRealTrackBean anBaDeviceRealTrackBean = parseAnBaResponse(response, AnBaDeviceRealTrackBean.class);
                    if (anBaDeviceRealTrackBean != null) {
                        deviceRealTrackBean = new CoDeviceRealTrackBean();
                        deviceRealTrackBean.setValue(anBaDeviceRealTrackBean.getData().getValue());
                    }
                }
            } else {
                String url = CommandUrls.cmd3065Url;
                Logger.debug(logPrefix + "getRealTrack cmd:" + url, LogTag.deviceGetType);
                String response = httpGetWithTimeout(url, 2 * 1000);
                DeviceRealTrackBean deviceTrackBean = parseDeviceResponse(response, DeviceRealTrackBean.class);
                if (deviceTrackBean != null) {
                    deviceRealTrackBean = new CoDeviceRealTrackBean();
                    // The XML reply carries the track value as Function.String.
                    deviceRealTrackBean.setValue(deviceTrackBean.getFunction().getString());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceRealTrackBean;
    }

    /**
     * Returns the option list for menu command 2003, or null when the menu bean has no such item.
     */
    public static List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> getMenuOptions2003(DeviceMenuListBean deviceMenuListBean) {
        List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> options = findMenuOptions(deviceMenuListBean, "2003");
        return options;
    }

    /**
     * Returns the status of command 2003 from a status bean, or -1 when it is absent.
     */
    public static int getStatus2003(DeviceStatusBean deviceStatusBean) {
        int value = getStatusValue(deviceStatusBean, "2003");
        return value;
    }

    /**
     * Gets the resolution options as a list. If the reply does not map to DeviceResolutionBean,
     * the same command is requested again and parsed as DeviceResolutionOneBean, whose single item
     * with string fields is converted into a one-item list. No second request is made when the
     * first parse succeeds.
     */
    public static DeviceResolutionBean getResolution() {
        String url = CommandUrls.cmd3030Url;
        Logger.debug(logPrefix + "getResolution cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceResolutionBean deviceResolutionBean = parseDeviceResponse(response, DeviceResolutionBean.class);
        if (deviceResolutionBean == null) {
            try {
                // A second request is made here instead of reusing the first reply.
                DeviceResolutionOneBean deviceResolutionOneBean = parseDeviceResponse(httpGet(url), DeviceResolutionOneBean.class);
                if (deviceResolutionOneBean != null && deviceResolutionOneBean.getLIST() != null && deviceResolutionOneBean.getLIST().getItem() != null) {
                    deviceResolutionBean = new DeviceResolutionBean();
                    DeviceResolutionBean.LISTBean listBean = new DeviceResolutionBean.LISTBean();
                    DeviceResolutionBean.LISTBean.ItemBean itemBean = new DeviceResolutionBean.LISTBean.ItemBean();
                    DeviceResolutionOneBean.LISTBean.ItemBean oneItemBean = deviceResolutionOneBean.getLIST().getItem();
                    // FrameRate, Index and Type arrive as strings and are parsed to int. A
                    // non-numeric value throws NumberFormatException, which is logged by the catch
                    // below.
                    itemBean.setFrameRate(Integer.parseInt(oneItemBean.getFrameRate()));
                    itemBean.setIndex(Integer.parseInt(oneItemBean.getIndex()));
                    itemBean.setName(oneItemBean.getName());
                    itemBean.setSize(oneItemBean.getSize());
                    itemBean.setType(Integer.parseInt(oneItemBean.getType()));
                    List<DeviceResolutionBean.LISTBean.ItemBean> items = new ArrayList<>();
                    // The item is wrapped in a list of exactly one element, so callers can read
                    // both reply shapes the same way.
                    items.add(itemBean);
                    listBean.setItem(items);
                    deviceResolutionBean.setLIST(listBean);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        return deviceResolutionBean;
    }

    /**
     * Returns the status of command 2002 from a status bean, or -1 when it is absent.
     */
    public static int getStatus2002(DeviceStatusBean deviceStatusBean) {
        int value = getStatusValue(deviceStatusBean, "2002");
        return value;
    }

    /**
     * XML-only getter for command 3079. The bean is returned unmapped, and it is null when the
     * reply is empty.
     */
    public static DeviceScreenDisplayStatusBean getScreenDisplay() {
        String url = CommandUrls.cmd3079Url;
        Logger.debug(logPrefix + "getScreenDisplay cmd:" + url, LogTag.deviceGetType);
        String response = httpGet(url);
        DeviceScreenDisplayStatusBean deviceScreenDisplayStatusBean = parseDeviceResponse(response, DeviceScreenDisplayStatusBean.class);
        return deviceScreenDisplayStatusBean;
    }
}
