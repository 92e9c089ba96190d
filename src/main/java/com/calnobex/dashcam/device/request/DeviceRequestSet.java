/*
 * Sends setting commands to a dashcam as HTTP GET requests and reports whether the device accepted
 * each one. Most setters first compare AppApplication's getVideoResolution() with
 * ProtocolCodes.DEFAULT_VALUE. On a match they build a query URL against HostAddressProvider's
 * host and judge the reply by its rval through executeRvalCommand. Otherwise they use a prebuilt
 * CommandUrls string and judge the reply by its function status through executeStatusCommand.
 * Several settings in the second form are sent between setLiveViewClose and setLiveViewStart, and
 * most setters catch and log any exception, leaving their result false.
 */
package com.calnobex.dashcam.device.request;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceResponeInfo;
import com.calnobex.dashcam.Bean.Device.DeviceResponeInfo;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.CommandUrls;
import base.net.host.HostAddressProvider;
import com.calnobex.dashcam.config.ProtocolCodes;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Every member is static and the class keeps no state besides the log prefix, so the device form
 * is read again from AppApplication on each call rather than cached.
 */
public class DeviceRequestSet {
    /**
     * Prefix placed before each debug message; its trailing space separates it from the method
     * label that follows.
     */
    private static String logTag = "DeviceRequestSet ";
    /**
     * Sends speedunit index 1 in the query form or cmd3039Par1Url in the prebuilt form;
     * setSpeedUnitKm is the counterpart using index 0 and cmd3039Par0Url. Returns false when the
     * reply check fails or any exception is caught.
     */
    public static boolean setSpeedUnitMile()
    {
        boolean status = false;
        try
        {
            // This comparison picks the protocol for the whole call: a match means the cmd=8
            // key/index query form checked by rval, anything else means a CommandUrls string
            // checked by function status.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=speedunit&index=1";
                Logger.debug(logTag + "setSpeedUnitMILE AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }else {
                String cmd = CommandUrls.cmd3039Par1Url;
                Logger.debug(logTag + "setSpeedUnitMILE cmd:" + cmd, LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * 同步时间
     */
    public static void syncDateTime()
    {
        // Reports nothing to the caller: replies are parsed but their results are discarded, and
        // any exception is only logged.
        try
        {
            String cmd;
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
            	// Calendar fields are turned into strings with no zero padding, so hour 9, minute
            	// 5 and second 7 become "9:5:7". The month gets +1 because Calendar.MONTH counts
            	// from 0, so index 0 is sent as 1.
            	Calendar c = Calendar.getInstance();
                String year = c.get(Calendar.YEAR)+"";
                String month = (c.get(Calendar.MONTH) + 1)+"";
                String day = c.get(Calendar.DATE)+"";
                String h = c.get(Calendar.HOUR_OF_DAY)+"";
                String m = c.get(Calendar.MINUTE)+"";
                String s = c.get(Calendar.SECOND)+"";
                String time = h+":"+m+":"+s;
                String date = year+"/"+month+"/"+day;
                // URLEncoder.encode turns a space into "+", and replaceAll swaps that for "%20".
                // The date and time are then joined as "y/m/d%20h:m:s", while the slashes and
                // colons go into the query unencoded.
                String space =URLEncoder.encode(" ", "utf-8").replaceAll("\\+",  "%20");
                String dateTime = date+space+time;
                
            	cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3005&param1="+dateTime;
                Logger.debug(logTag + "setTimeDate cmd:" + cmd, LogTag.deviceSetType);
                // The reply is parsed with parseAnBaResponse but into DeviceResponeInfo, and the
                // returned object is not used.
                DeviceRequest.parseAnBaResponse(DeviceRequest.httpGet(cmd), DeviceResponeInfo.class);
            }
            else
            {
                // In this form the date and the time go as two separate requests, date first
                // through cmd3005Url and then time through cmd3006Url, each with "-" as the
                // separator. If the date request throws, the time request is never sent.
                Calendar c = Calendar.getInstance();
                String year = c.get(Calendar.YEAR)+"";
                String month = (c.get(Calendar.MONTH) + 1)+"";
                String day = c.get(Calendar.DATE)+"";

                String date = year + "-" + month + "-" + day;
                cmd = CommandUrls.cmd3005Url + date;
                Logger.debug(logTag + "setTimeDate cmd:" + cmd, LogTag.deviceSetType);
                DeviceRequest.parseDeviceResponse(DeviceRequest.httpGet(cmd), DeviceResponeInfo.class);

                // Hour, minute and second come from the same Calendar instance read before the
                // date request. The time sent is therefore the moment the method started, not the
                // moment this second request goes out.
                String h = c.get(Calendar.HOUR_OF_DAY)+"";
                String m = c.get(Calendar.MINUTE)+"";
                String s = c.get(Calendar.SECOND)+"";

                String time = h + "-" + m + "-" + s;
                cmd = CommandUrls.cmd3006Url + time;
                Logger.debug(logTag + "setTimeTime cmd:" + cmd, LogTag.deviceSetType);
                DeviceRequest.parseDeviceResponse(DeviceRequest.httpGet(cmd), DeviceResponeInfo.class);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Selects the 12-hour format: timeformat index 0 in the query form, or the parameterless
     * cmd3041Url otherwise. setTime24 uses index 1 and cmd3042Url.
     */
    public static boolean setTime12()
    {
        boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=timeformat&index=0";
                Logger.debug(logTag + "setTime12 AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd3041Url;
                Logger.debug(logTag + "setTime12 cmd:" + cmd, LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * Selects the 24-hour format through timeformat index 1 or cmd3042Url; both forms need a 0
     * reply code to return true.
     */
    public static boolean setTime24()
    {
        boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=timeformat&index=1";
                Logger.debug(logTag + "setTime24 AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd3042Url;
                Logger.debug(logTag + "setTime24 cmd:" + cmd, LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Does not check the device form at all, so it always sends the key/index query and judges the
     * reply by rval. true maps to index 1 and false to index 0.
     */
    public static boolean setTimelapse(boolean isOpen){
    	boolean status = false;
        try
        {
            if (isOpen)
            {
            	String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=timelapse&index=1";
            	Logger.debug(logTag + "setTimelapse AnBa cmd:" + cmd,LogTag.deviceSetType);
            	status = executeRvalCommand(cmd);
                
            }
            else
            {
            	String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=timelapse&index=0";
                Logger.debug(logTag + "setTimelapse AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);	
        }
        return status;
    	
    }
    
    /**
     * Maps watermark_param to a request in one of three ways. In the query form the value is used
     * as index for 0, 1 or 2. Otherwise isAnbaUrl chooses between the cmd3050 URLs, which handle
     * only 0 and 1, and the cmd3072 URLs, which handle 0, 1 and 2. Any value outside those sends
     * nothing and returns false.
     */
    public static boolean setWatermarkSwitch(int watermark_param, boolean isAnbaUrl)
    {
        boolean status = false;
        try
        {
        	// isAnbaUrl is read only when this test fails, so in the query form it has no effect.
        	if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
        		if (watermark_param==2){
                	String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=watermark&index=2";
                				Logger.debug(logTag + "setWatermarkSwitch AnBa cmd:" + cmd, LogTag.deviceSetType);
                				status = executeRvalCommand(cmd);
                }
                else if (watermark_param==1){
                	String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=watermark&index=1";
            				Logger.debug(logTag + "setWatermarkSwitch AnBa cmd:" + cmd, LogTag.deviceSetType);
            				status = executeRvalCommand(cmd);
                }
                else if (watermark_param==0){
                	String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=watermark&index=0";
            				Logger.debug(logTag + "setWatermarkSwitch AnBa cmd:" + cmd, LogTag.deviceSetType);
            				status = executeRvalCommand(cmd);
                }
            }
        	else if (isAnbaUrl) {
                if (watermark_param==1){
                    String cmd = CommandUrls.cmd3050Par1Url;
                    Logger.debug(logTag + "setWatermarkSwitch cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else if (watermark_param==0){
                    String cmd = CommandUrls.cmd3050Par0Url;
                    Logger.debug(logTag + "setWatermarkSwitch cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            }
        	else{
                // The cmd3072 family is the only prebuilt set here with a Par2 variant, so this is
                // the only non-query path where 2 is accepted.
                if (watermark_param==2){
                    String cmd = CommandUrls.cmd3072Par2Url;
                    Logger.debug(logTag + "setWatermarkSwitch cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else if (watermark_param==1){
                    String cmd = CommandUrls.cmd3072Par1Url;
                    Logger.debug(logTag + "setWatermarkSwitch cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else if (watermark_param==0){
                    String cmd = CommandUrls.cmd3072Par0Url;
                    Logger.debug(logTag + "setWatermarkSwitch cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            	
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    /**
     * Both forms append name to the URL as given, with no URL encoding, unlike the space that
     * syncDateTime encodes. Returns true only if the device's reply code is 0.
     */
    public static boolean setWifiName(String name)
    {
    	boolean status = false;
        try
        {
        	 if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
             {
        		 // The new network name rides in the index parameter of the cmd=8 ssid key; the
        		 // request therefore goes to the device's current host before any rename takes
        		 // effect.
        		 String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=ssid&index=" + name; 
                 Logger.debug(logTag + "setWifiName AnBa cmd:" + cmd,LogTag.deviceSetType);
                 status = executeRvalCommand(cmd);
             }
        	 else {
        		 String cmd = CommandUrls.cmd3003Url + name;
                 Logger.debug(logTag + "setWifiName cmd:" + cmd,LogTag.deviceSetType);
                 status = executeStatusCommand(cmd);
        	}
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * Sends the password through the password key in the query form or after cmd3004Url otherwise.
     * As with setWifiName, the value is appended without encoding.
     */
    public static boolean setWifiPassword(String password)
    {
    	boolean status = false;
        try
        {
        	 if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
             {
        		 String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=password&index=" + password; 
                 // the password itself is kept out of the log
                 Logger.debug(logTag + "setWifiName AnBa cmd:" + "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=password&index=***",LogTag.deviceSetType);
                 status = executeRvalCommand(cmd);
             }
        	 else {
        		 String cmd = CommandUrls.cmd3004Url + password;
        		 // In this form the log keeps the cmd3004Url prefix and replaces only the appended
        		 // password with asterisks.
        		 Logger.debug(logTag + "setWifiName cmd:" + CommandUrls.cmd3004Url + "***",LogTag.deviceSetType);
        		 status = executeStatusCommand(cmd);
        	}
            
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Sends cmd 3018 with no parameters in the query form, or the fixed cmd3018Url otherwise. The
     * result reflects only the reply the device sends back to this request.
     */
    public static boolean setWifiReconnect()
    {
    	boolean status = false;
        try
        {
        	 if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
             {
        		 String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=3018"; 
                 Logger.debug(logTag + "setWifiReconnect AnBa cmd:" + cmd,LogTag.deviceSetType);
                 status = executeRvalCommand(cmd);
             }
        	 else {
        		 String cmd = CommandUrls.cmd3018Url;
                 Logger.debug(logTag + "setWifiReconnect cmd:" + cmd,LogTag.deviceSetType);
                 status = executeStatusCommand(cmd);
        	}
            
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
  
    // Succeeds when the response's function status is 0
    public static boolean executeStatusCommand(String cmd)
    {
        // Has no try/catch of its own, so exceptions from httpGet or parsing reach the caller. The
        // setters that call it wrap the call in their own try, while setDeviceScreenDisplay and
        // the live-view helpers do not.
        String jsonStr=DeviceRequest.httpGet(cmd);
        DeviceResponeInfo info = DeviceRequest.parseDeviceResponse(jsonStr, DeviceResponeInfo.class);
        // The null checks short-circuit left to right, so a null parse result or a reply without a
        // function object counts as failure before getStatus is reached. Any status other than 0,
        // for example 1 or -1, also returns false.
        return info != null && info.getFunction()!=null && info.getFunction().getStatus() == 0;

    }

    // Succeeds when the AnBa response's rval is 0
    public static boolean executeRvalCommand(String cmd)
    {
    	// The counterpart for query-form replies: the body is parsed into AnBaDeviceResponeInfo,
    	// and like executeStatusCommand it lets exceptions pass to its caller.
    	String jsonStr=DeviceRequest.httpGet(cmd);
        AnBaDeviceResponeInfo info = DeviceRequest.parseAnBaResponse(jsonStr, AnBaDeviceResponeInfo.class);
        // A body that cannot be parsed into an object yields null here and is reported as failure
        // instead of causing a NullPointerException on getRval.
        if (info==null)return false;
        return info.getRval()==0;

    }
    
    /**
     * Like setTimelapse, skips the device-form check and always uses the asr key query, with 1 for
     * on and 0 for off.
     */
    public static boolean setAsr(boolean isOpen)
    {
    	boolean status = false;
        try
        {
            if (isOpen)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=asr&index=1";
                Logger.debug(logTag + "setASR AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=asr&index=0";
                Logger.debug(logTag + "setASR AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * Has only the query form: when the device-form test fails, nothing is sent and false is
     * returned. The integer is appended to the autoshutdown key unchanged, with no range check.
     */
    public static boolean setAutoShutdown(int autoShutdownParam)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=autoshutdown&index="
                           + autoShutdownParam;
                Logger.debug(logTag + "setAutoShuwtDown AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }

  
    
    /**
     * Sets the nickname key in the query form or appends name to cmd3080Url otherwise. In both
     * forms the name is used without encoding.
     */
    public static boolean setDeviceName(String name)
    {
        boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=nickname&index="
                           + name;
                Logger.debug(logTag + "setDeviceName AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd3080Url + name;
                Logger.debug(logTag + "setDeviceName cmd:" + cmd,LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
 
    
    /**
     * Has no device-form check and no try/catch. It always sends cmd3078Url plus status_param and
     * judges the reply by function status, so request or parse exceptions reach the caller instead
     * of becoming false.
     */
    public static boolean setDeviceScreenDisplay(int status_param){
    	boolean status = false;
    	String cmd = CommandUrls.cmd3078Url + status_param;
        Logger.debug(logTag + "setDeviceScreenDisplay cmd:" + cmd,LogTag.deviceSetType);
        status = executeStatusCommand(cmd);
        return status;
    }

    /**
     * Query form only. flickerParam is passed straight through as the flicker index, and false is
     * returned without any request in the other form.
     */
    public static boolean setFlicker(int flickerParam)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=flicker&index="
                           + flickerParam;
                Logger.debug(logTag + "setScreenProtect AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }
    
    /**
     * Toggles gpstoggle index 1 or 0 in the query form, or picks cmd3048Par1Url or cmd3048Par0Url
     * otherwise.
     */
    public static boolean setGps(boolean isOpen)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isOpen)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=gpstoggle&index=1";
                    Logger.debug(logTag + "setGpsOpen AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=gpstoggle&index=0";
                    Logger.debug(logTag + "setGpsClose AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
            else
            {
                if (isOpen)
                {
                    String cmd = CommandUrls.cmd3048Par1Url;
                    Logger.debug(logTag + "setGpsOpen cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else
                {
                    String cmd = CommandUrls.cmd3048Par0Url;
                    Logger.debug(logTag + "setGpsClose cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Sends the gsensor key with level as its index in the query form. In the other form it
     * appends level to cmd2011Url, sent while live view is stopped.
     */
    public static boolean setGsensorLevel(int level)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=gsensor&index="
                           + level;
                Logger.debug(logTag + "setResolution AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                // Live view is stopped before the setting and restarted after it. The results of
                // both calls are ignored, so status reflects only the setting command. If the
                // setting command throws, setLiveViewStart is still called before the catch below
                // is reached.
                setLiveViewClose();
                // The inner try has no catch, only a finally, so an exception from the setting
                // command still reaches the outer catch after live view has been restarted.
                try {
                    String cmd = CommandUrls.cmd2011Url + level;
                    Logger.debug(logTag + "setResolution cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                } finally {
                    setLiveViewStart();
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
 
    /**
     * Switches the indicator on or off: indicator index 1 or 0 in the query form, or
     * cmd3045Par1Url or cmd3045Par0Url otherwise.
     */
    public static boolean setIndicator(boolean isOpen)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isOpen)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=indicator&index=1";
                    Logger.debug(logTag + "setIndicatorOpen AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=indicator&index=0";
                    Logger.debug(logTag + "setIndicatorClose AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
            else
            {
                if (isOpen)
                {
                    String cmd = CommandUrls.cmd3045Par1Url;
                    Logger.debug(logTag + "setIndicatorOpen cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else
                {
                    String cmd = CommandUrls.cmd3045Par0Url;
                    Logger.debug(logTag + "setIndicatorClose cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Query form only, setting the near key to 1 or 0. The other form sends nothing and returns
     * false.
     */
    public static boolean  setNearMode(boolean isNearMode)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isNearMode)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=near&index=1";
                    Logger.debug(logTag + "setInnervin AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=near&index=0";
                    Logger.debug(logTag + "setInnervin AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Query form only, setting the irled key to 1 or 0; the result is false without a request in
     * the other form.
     */
    public static boolean setIrled(boolean isLed)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isLed)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=irled&index=1";
                    Logger.debug(logTag + "setIrled AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=irled&index=0";
                    Logger.debug(logTag + "setIrled AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * Query form only; language is appended as the index with no range check, for example 2 gives
     * index=2.
     */
    public static boolean setLanguage(int language)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=language&index="
                           + language;
                Logger.debug(logTag + "setLanguage AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Stops live view through cmd2015Par0Url. There is no device-form check and no catch here, so
     * a failure surfaces to the caller as an exception or a false result.
     */
    public static boolean setLiveViewClose()
    {
        String cmd = CommandUrls.cmd2015Par0Url;
        Logger.debug(logTag + "setLiveViewClose cmd:" + cmd,LogTag.deviceSetType);
        return executeStatusCommand(cmd);
    }

    /**
     * Restarts live view through cmd2015Par1Url. The setters call it in a finally block, where its
     * return value is discarded.
     */
    public static boolean setLiveViewStart()
    {
        String cmd = CommandUrls.cmd2015Par1Url;
        Logger.debug(logTag + "setLiveViewStart cmd:" + cmd, LogTag.deviceSetType);
        return executeStatusCommand(cmd);
    }
    
    /**
     * Query form only; longDriverParam becomes the longdriver index, and the other form returns
     * false without sending anything.
     */
    public static boolean setLongDriver(int longDriverParam)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=longdriver&index="
                           + longDriverParam;
                Logger.debug(logTag + "setLongDriver AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }

    /**
     * Switches the loudspeaker with loudspeaker index 1 or 0 in the query form, or cmd3043Par1Url
     * or cmd3043Par0Url otherwise.
     */
    public static boolean setLoudspeaker(boolean isOpen)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isOpen)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=loudspeaker&index=1";
                    Logger.debug(logTag + "setLoundspeakerOpen AnBa cmd:" + cmd, LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=loudspeaker&index=0";
                    Logger.debug(logTag + "setLoundspeakerClose AnBa cmd:" + cmd, LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
            else
            {
                if (isOpen)
                {
                    String cmd = CommandUrls.cmd3043Par1Url;
                    Logger.debug(logTag + "setLoundspeakerOpen cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else
                {
                    String cmd = CommandUrls.cmd3043Par0Url;
                    Logger.debug(logTag + "setLoundspeakerClose cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }


    /**
     * Sets park mode through parkmode index 1 or 0 in the query form, or cmd3070Par1Url or
     * cmd3070Par0Url otherwise.
     */
    public static boolean  setParkMode(boolean isParkMode)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                if (isParkMode)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=parkmode&index=1";
                    Logger.debug(logTag + "setPartOpen AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=parkmode&index=0";
                    Logger.debug(logTag + "setPartClose AnBa cmd:" + cmd,LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
            else
            {
                if (isParkMode)
                {
                    String cmd = CommandUrls.cmd3070Par1Url;
                    Logger.debug(logTag + "setPartOpen cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
                else
                {
                    String cmd = CommandUrls.cmd3070Par0Url;
                    Logger.debug(logTag + "setPartClose cmd:" + cmd,LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;

    }

    /**
     * Stops recording. In the query form this uses cmd=2001 with param1=0 rather than the cmd=8
     * key form, while still judging the reply by rval.
     */
    public static boolean setRecordClose()
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=2001&param1=0";
                Logger.debug(logTag + "setRecordClose AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd2001Par0Url;
                Logger.debug(logTag + "setRecordClose cmd:" + cmd, LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * Starts recording through cmd=2001 with param1=1, or cmd2001Par1Url in the prebuilt form;
     * setRecordClose sends the 0 variants.
     */
    public static boolean setRecordOpen()
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=2001&param1=1";
                Logger.debug(logTag + "setRecordOpen AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd2001Par1Url;
                Logger.debug(logTag + "setRecordOpen cmd:" + cmd,LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }

    /**
     * In the query form it sends the recordsound key directly. In the prebuilt form both the on
     * and off commands (cmd2007Par1Url and cmd2007Par0Url) are sent while live view is stopped.
     */
    public static boolean setRecordSound(boolean isOpen)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                if (isOpen)
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=recordsound&index=1";
                    Logger.debug(logTag + "setRecordSoundOpen AnBa cmd:" + cmd, LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
                else
                {
                    String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=recordsound&index=0";
                    Logger.debug(logTag + "setRecordSoundClose AnBa cmd:" + cmd, LogTag.deviceSetType);
                    status = executeRvalCommand(cmd);
                }
            }
            else
            {
                if (isOpen)
                {
                    // setLiveViewClose sits outside the inner try. If it throws, the setting is
                    // never sent, setLiveViewStart is not called, and the outer catch logs the
                    // error with status still false.
                    setLiveViewClose();
                    try {
                        String cmd = CommandUrls.cmd2007Par1Url;
                        Logger.debug(logTag + "setRecordSoundOpen cmd:" + cmd,LogTag.deviceSetType);
                        status = executeStatusCommand(cmd);
                    } finally {
                        // If this restart throws after the setting succeeded, status already holds
                        // true. The outer catch only logs the exception, so the method still
                        // returns true.
                        setLiveViewStart();
                    }
                }
                else
                {
                    setLiveViewClose();
                    try {
                        String cmd = CommandUrls.cmd2007Par0Url;
                        Logger.debug(logTag + "setRecordSoundClose cmd:" + cmd,LogTag.deviceSetType);
                        status = executeStatusCommand(cmd);
                    } finally {
                        setLiveViewStart();
                    }
                }
            }

        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Sends recyTime as the looprecord index in the query form. Otherwise it appends recyTime to
     * cmd2003Url while live view is stopped, then restarts live view.
     */
    public static boolean setLoopRecordTime(int recyTime)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=looprecord&index="
                           + recyTime;
                Logger.debug(logTag + "setRecyTime AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                setLiveViewClose();
                try {
                    String cmd = CommandUrls.cmd2003Url + recyTime;
                    Logger.debug(logTag + "setRecyTime cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                } finally {
                    setLiveViewStart();
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }

    /**
     * Sends resolutionParam as the resolution index in the query form. Otherwise it appends
     * resolutionParam to cmd2002Url between the live-view stop and restart; the returned status
     * comes from the resolution command alone.
     */
    public static boolean setResolution(int resolutionParam)
    {
        boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=resolution&index="
                           + resolutionParam;
                Logger.debug(logTag + "setResolution AnBa cmd:" + cmd, LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                setLiveViewClose();
                try {
                    String cmd = CommandUrls.cmd2002Url + resolutionParam;
                    Logger.debug(logTag + "setResolution cmd:" + cmd, LogTag.deviceSetType);
                    status = executeStatusCommand(cmd);
                } finally {
                    setLiveViewStart();
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
    
    /**
     * Query form only; screenParam becomes the screen index, and the other form returns false
     * without a request.
     */
    public static boolean setScreen(int screenParam)
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=screen&index="
                           + screenParam;
                Logger.debug(logTag + "setScreen AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }
    
    /**
     * Query form only; screenProtect is appended unchanged as the screenprotect index, so for
     * example 3 is sent as index=3.
     */
    public static boolean setScreenProtect(int screenProtect)
    {
        boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE) {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=screenprotect&index="
                           + screenProtect;
                Logger.debug(logTag + "setScreenProtect AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return  status;
    }
    
    /**
     * Counterpart of setSpeedUnitMile: speedunit index 0 or cmd3039Par0Url, returning true only
     * when the device's reply code is 0.
     */
    public static boolean setSpeedUnitKm()
    {
    	boolean status = false;
        try
        {
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.DEFAULT_VALUE)
            {
                String cmd = "http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=8&key=speedunit&index=0";
                Logger.debug(logTag + "setSpeedUnitKM AnBa cmd:" + cmd,LogTag.deviceSetType);
                status = executeRvalCommand(cmd);
            }
            else
            {
                String cmd = CommandUrls.cmd3039Par0Url;
                Logger.debug(logTag + "setSpeedUnitKM cmd:" + cmd,LogTag.deviceSetType);
                status = executeStatusCommand(cmd);
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return status;
    }
}
