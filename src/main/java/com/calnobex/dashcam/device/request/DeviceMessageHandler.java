/*
 * Receives device status strings through an Android Handler and turns each known code into app
 * flag changes, RxBus events and a call to the one registered listener. startListening hands the
 * handler to SocketManager on a pool thread, and stopListening disconnects the socket. Until the
 * "is_initdevice" flag is true, every message is dropped. When a snapshot-finished code arrives,
 * the flags are cleared at once and the new files are fetched and stored on the pool;
 * "rxbus_snapshot_finish" is posted after the fetch. An emergency start code stores its time in
 * lastEmrTime, and the emergency finish code reads it to tell a trigger event from a user
 * snapshot.
 */
package com.calnobex.dashcam.device.request;

import android.os.Handler;
import android.os.Message;

import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import base.net.host.HostAddressProvider;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceMessageHandler {
    /**
     * Created lazily by getInstance and read again on each call, so whatever is assigned here
     * becomes the handler that every caller shares.
     */
    public static DeviceMessageHandler instance;
    /**
     * Shared by startListening and by every snapshot download job, so at most ten of these tasks
     * run at once and any further tasks wait in the queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(10);
    /**
     * Time in milliseconds of the last statusCode212 message; only the statusCode203 branch reads
     * it. It stays 0 until the first 212 arrives, so before that the gap to the current time is
     * far above one second.
     */
    private long lastEmrTime = 0;

    /**
     * Pool threads call this at the same time, and the read-add-write is not atomic, so it is
     * synchronized on this instance. Without the lock, two jobs could both read 5 and both write
     * 6.
     */
    private synchronized void incrementFileListCount() {
        AppApplication.getInstance().setFileListCount(AppApplication.getInstance().getFileListCount() + 1);
    }

    //消息的回调接口
    private MessageListener listener;
    public static DeviceMessageHandler getInstance() {
        if (instance == null) {
            instance = new DeviceMessageHandler();
        }
        return instance;
    }

    public void stopListening() {
        SocketManager.getInstance().disconnect();
    }

    /**
     * 设备消息的回调接口
     */
    public interface MessageListener {
        void onMessage(String text);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * SocketManager.start runs on a pool thread rather than the caller's thread. Calling this
     * twice submits two start tasks with the same handler.
     */
    public void startListening() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                SocketManager.getInstance().start(messageHandler);
            }
        });
    }
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread. That
     * thread is whichever one first calls getInstance, and handleMessage runs on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // Every message is ignored until this flag is true, including the "6" disconnect
                // message, which itself sets the flag back to false.
                if (!AppApplication.getInstance().getComponent().getBoolean("is_initdevice")) {
                    return;
                }
                // A null msg.obj throws here; the catch below logs it and the message is dropped.
                // Past this line info is never null, so the null checks further down are always
                // true.
                String info = msg.obj.toString();

                if (HostAddressProvider.contains(info, "&")) {
                    String[] temp = info.split("&");
                    String infoType = temp[0];
                    switch (infoType) {
                        case "1":
                            break;
                        case "2":
                            break;
                        case "3":
                            break;
                        case "5":
                            break;
                        case "6":
                            break;
                    }
                }

                // Every message that passes the init check is logged at error level before
                // dispatch.
                Logger.error("info:" + info, LogTag.commonType);

                // Clears "is_snapshot" and posts the remove-check event on the handler thread
                // right away. The photo list is then fetched on the pool, and
                // "rxbus_snapshot_finish" is posted only after all inserts and count increments
                // are done. The listener is called before that fetch finishes.
                if (info != null && info.equals(ProtocolCodes.statusCode202)) { //关闭snapshot 事件
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                    RxBus.getInstance().post("rxbus_snapshot_finish_remove_check", null);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ResourceBean> resourceList = DeviceRemoteData.getInstance().getSnapshotPhoto();
                            for (ResourceBean resourceBean : resourceList) {
                                if (resourceBean != null) {
                                    incrementFileListCount();
                                    DeviceDataManager.getInstance().insertSnapshotData(resourceBean);
                                }
                            }
                            RxBus.getInstance().post("rxbus_snapshot_finish", null);
                        }
                    });
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode204)) {
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                    RxBus.getInstance().post("rxbus_snapshot_finish_remove_check", null);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            ResourceBean resRearSnapshotPhoto = DeviceRemoteData.getInstance().getSnapshotRearPhoto();
                            if (resRearSnapshotPhoto != null) {
                                incrementFileListCount();
                                DeviceDataManager.getInstance().insertSnapshotData(resRearSnapshotPhoto);
                            }
                            RxBus.getInstance().post("rxbus_snapshot_finish", null);
                        }
                    });
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode201)) {
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                    RxBus.getInstance().post("rxbus_snapshot_finish_remove_check", null);
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ResourceBean> resourceList = DeviceRemoteData.getInstance().getSnapshotVideo();
                            for (ResourceBean resourceBean : resourceList) {
                                if (resourceBean != null) {
                                    incrementFileListCount();
                                    DeviceDataManager.getInstance().insertSnapshotData(resourceBean);
                                }
                            }
                            // valueZero is the camera type that the statusCode305 branch below
                            // sets, so the rear clip is requested only after the device has
                            // reported that state.
                            if (DeviceHandle.getInstance().isLiveViewDevice() && AppApplication.getInstance().getCameraType() == ProtocolCodes.valueZero) {
                                ResourceBean resRearShapshotVideo = DeviceRemoteData.getInstance().getSnapshotRearVideo();
                                if(resRearShapshotVideo != null) {
                                    incrementFileListCount();
                                    DeviceDataManager.getInstance().insertSnapshotData(resRearShapshotVideo);
                                }
                            }
                            RxBus.getInstance().post("rxbus_snapshot_finish", null);
                        }
                    });
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode203)) {
                    boolean isTriggerMode = false;
                    long nowTime = System.currentTimeMillis();
                    if( (nowTime-lastEmrTime)>0 && (nowTime - lastEmrTime )<1000 ) {
                        isTriggerMode = true;
                    }

                    // In trigger mode "is_emr_snapshot" stays true and no remove-check event is
                    // posted. The files are still downloaded below.
                    if(!isTriggerMode) {
                        AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot",false);
                        RxBus.getInstance().post("rxbus_snapshot_finish_remove_check", null);
                    }
                    // The anonymous Runnable needs an effectively final copy, because
                    // isTriggerMode is assigned after it is declared.
                    boolean finalIsTriggerMode = isTriggerMode;
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ResourceBean> resourceList = DeviceRemoteData.getInstance().getSnapshotVideoEmr();
                            for (ResourceBean resourceBean : resourceList) {
                                if (resourceBean != null) {
                                    incrementFileListCount();
                                    DeviceDataManager.getInstance().insertSnapshotData(resourceBean);
                                }
                            }

                            if (DeviceHandle.getInstance().isLiveViewDevice() && AppApplication.getInstance().getCameraType() == ProtocolCodes.valueZero) {
                                ResourceBean resRearShapshotEmrVideo = DeviceRemoteData.getInstance().getSnapshotRearVideoEmr();
                                if (resRearShapshotEmrVideo != null) {
                                    incrementFileListCount();
                                    DeviceDataManager.getInstance().insertSnapshotData(resRearShapshotEmrVideo);
                                }
                            }

                            //如果不是trigger 事件 通知抓拍完成
                            if(!finalIsTriggerMode) {
                                RxBus.getInstance().post("rxbus_snapshot_finish", null);
                            }
                        }
                    });
                    if (listener != null) {
                        // The listener hears a 203 only when it is not a trigger, just as the
                        // finish event above is sent only then.
                        if(!isTriggerMode) {
                            listener.onMessage(info);
                        }
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode212) || info != null && info.equals(ProtocolCodes.statusCode213)) {
                    if(info.equals(ProtocolCodes.statusCode212)) {
                        lastEmrTime = System.currentTimeMillis();
                        AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot",true);
                    }
                    if (info.equals(ProtocolCodes.statusCode213)) {
                        AppApplication.getInstance().getComponent().putBoolean("is_snapshot",true);
                    }
                    RxBus.getInstance().post("rxbus_snapshot_video_finish_check", null);
                    // The timer is stopped before it is started, so a second start code restarts
                    // the countdown instead of adding a second timer.
                    DeviceHandle.getInstance().stopSnapshotTimer();
                    DeviceHandle.getInstance().startSnapshotTimer();
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals("6")) {
                    AppApplication.getInstance().getComponent().putBoolean("is_initdevice", false);
                    AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success", false);
                    RxBus.getInstance().post("rxbus_wifidisconnect_device", null);
                    RxBus.getInstance().post("rxbus_wifiattach_device", false);
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals("-7")) {
                    AppApplication.getInstance().setErrorCode(-7);
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals("-9")) {
                    AppApplication.getInstance().setErrorCode(-9);
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode300)) {
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode301)) {
                    if (listener != null) {
                        listener.onMessage(info);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode302)) {
                    // The GPS remove event, like the attach event for statusCode303, is posted
                    // only when a listener is set.
                    AppApplication.getInstance().setDeviceType(ProtocolCodes.pendingCount);
                    if (listener != null) {
                        listener.onMessage(info);
                        RxBus.getInstance().post("rxbus_device_gps_remove", null);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode303)) {
                    AppApplication.getInstance().setDeviceType(ProtocolCodes.enabledFlag);
                    if (listener != null) {
                        listener.onMessage(info);
                        RxBus.getInstance().post("rxbus_device_gps_attach", null);
                    }
                } else if (info != null && info.equals(ProtocolCodes.statusCode304)) {
                    AppApplication.getInstance().setCameraType(ProtocolCodes.idleState);
                    ProtocolCodes.emptyValue = HostAddressProvider.singlePreviewValue;
                    if (listener != null) {
                        listener.onMessage((info));
                    }
                    RxBus.getInstance().post("rxbus_device_doublepreview_remove", null);
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                    AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot",false);
                    RxBus.getInstance().post("rxbus_snapshot_time_out",null);
                    DeviceHandle.getInstance().stopSnapshotTimer();
                    AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before",false);
                } else if (info != null && info.equals(ProtocolCodes.statusCode305)) {
                    AppApplication.getInstance().setCameraType(ProtocolCodes.valueZero);
                    ProtocolCodes.emptyValue = HostAddressProvider.dualPreviewValue;
                    if (listener != null) {
                        listener.onMessage((info));
                    }
                    RxBus.getInstance().post("rxbus_device_doublepreview_attach", null);
                    AppApplication.getInstance().getComponent().putBoolean("is_snapshot",false);
                    AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot",false);
                    RxBus.getInstance().post("rxbus_snapshot_time_out",null);
                    DeviceHandle.getInstance().stopSnapshotTimer();
                    AppApplication.getInstance().getComponent().putBoolean("is_stop_record_before",false);
                } else if (info != null && info.equals(ProtocolCodes.statusCode501)) {
                    RxBus.getInstance().post("rxbus_reconnect_video_preview", null);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };
}
