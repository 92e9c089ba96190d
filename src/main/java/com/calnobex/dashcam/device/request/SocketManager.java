/*
 * Keeps one TCP notification connection to the dashcam and turns what the device pushes into
 * Handler messages. start() stores the Handler and runs connectAndRead on the calling thread. That
 * method connects, then reads and parses chunks until the stream fails, and only after that does
 * start() post keepAliveTask. The task re-posts itself and can schedule reconnect() on the thread
 * pool. The protocol depends on whether getVideoResolution() equals ProtocolCodes.resultFailCode:
 * JSON notices come from anbaHost, and <CMD>/<STATUS> tags come from defaultHost. The socket,
 * connected, stopped and the playing flag are shared between the read loop, the heartbeat and
 * disconnect().
 */
package com.calnobex.dashcam.device.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaNoticeBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import base.net.host.HostAddressProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketManager {

    /**
     * Set by start(). It is the target of parsed messages and the queue for keepAliveTask, and
     * startHeartbeat() needs it to be set.
     */
    private Handler handler;
    /**
     * Runs the read loops started by reconnect(), so a loop's blocking reads never hold up the
     * Handler's thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * The most recent socket. Each read loop compares it with its own socket to tell whether a
     * newer connection has replaced it.
     */
    private Socket socket;
    private static SocketManager instance;
    /**
     * True from a successful connect until a read error, a failed connect or disconnect(). The
     * default-mode heartbeat reconnects while it is false.
     */
    private boolean connected;
    // Set by disconnect(), cleared by start(): the heartbeat start() re-posts must not reconnect.
    private boolean stopped;

    public SocketManager() {

    }


    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static SocketManager getInstance() {
        if (instance == null)
            instance = new SocketManager();

        return instance;
    }

    /**
     * Connects to the device and loops reading until the stream ends, a read fails or connected is
     * cleared. Each recognised notice goes to handler as a Message whose obj is a String. It runs
     * on whatever thread calls it and blocks there for the life of the connection. When another
     * call has replaced socket, it returns early without touching connected or playing, so only
     * the newest loop reports a drop.
     */
    private void connectAndRead(Handler handler) {
        Socket mine = null;
        try {

            try {
                com.android.commonbase.log.Logger.debug("socketConnect run 111", com.android.commonbase.log.LogTag.commonType);
                // Closing the earlier socket makes that loop's blocking read throw. Because socket
                // is reassigned just below, that loop then sees it no longer owns socket and
                // returns quietly.
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // socket is assigned before connect(), so the heartbeat sees a non-null socket even if
            // this attempt fails.
            mine = socket = new Socket();
            String hostLocation = AppApplication.getInstance().getVideoResolution() == com.calnobex.dashcam.config.ProtocolCodes.resultFailCode ? HostAddressProvider.anbaHost : HostAddressProvider.defaultHost;

            com.android.commonbase.log.Logger.debug("socketConnect run 222", com.android.commonbase.log.LogTag.commonType);
            // Waits at most 5000 ms. A timeout or refusal goes to the outer catch, which clears
            // connected so the default-mode heartbeat tries again.
            mine.connect(new InetSocketAddress(hostLocation, HostAddressProvider.NOTIFY_PORT), 5000);
            mine.setKeepAlive(true);
            connected = true;
            int videoResolution = AppApplication.getInstance().getVideoResolution();
            boolean temp = videoResolution == com.calnobex.dashcam.config.ProtocolCodes.resultFailCode;
            AppApplication.getInstance().setPlaying(true);

            InputStream inputStream = mine.getInputStream();
            while (true) {
                try {
                    // read() blocks until data arrives or the socket is closed, and -1 means the
                    // device closed its end. connected is checked after each read.
                    byte[] buffer = new byte[4096];
                    int length = inputStream.read(buffer);
                    if (length < 0) {
                        throw new IOException("end of stream");
                    }
                    if (length > 0) {
                        // Decoded with the platform default charset.
                        String api = new String(buffer, 0, length);
                        Logger.error("socket info:" + api, LogTag.commonType);
                        try {
                            boolean supportJSON = false;
                            // The mode is read again for each chunk, so a change of mode affects
                            // parsing from the next chunk on without reconnecting.
                            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                supportJSON = true;
                            }

                            if (supportJSON) {
                                // Only chunks containing "result", in any case, are parsed as JSON
                                // notices. The event ID is sent as text, so 400 becomes "400".
                                if (!TextUtils.isEmpty(api) && api.toLowerCase().contains("result")) {
                                    AnBaNoticeBean anBaNoticeBean = DeviceRequest.parseAnBaResponse(api, AnBaNoticeBean.class);
                                    if (anBaNoticeBean != null) {
                                        Message message = handler.obtainMessage();
                                        message.obj = anBaNoticeBean.getEventID() + "";
                                        message.sendToTarget();

                                        // Event 400 with a non-zero result also posts
                                        // rxbus_updateanba_fail.
                                        if (anBaNoticeBean.getEventID() == 400 && anBaNoticeBean.getResult() != 0) {
                                            RxBus.getInstance().post("rxbus_updateanba_fail", null);
                                        }

                                    } else {
                                        // When the chunk does not parse into a notice but contains
                                        // the text 201 anywhere, "201" is still sent.
                                        if (api.contains("201")) {
                                            Message message = handler.obtainMessage();
                                            message.obj = "201";
                                            message.sendToTarget();
                                        }
                                    }

                                }
                            } else {
                                // Tags are matched on an upper-cased copy, so <cmd> and <CMD> both
                                // count. Example: "<cmd>3020</cmd><status>1</status>" gives cmd
                                // "3020" and sends "1".
                                if (!TextUtils.isEmpty(api) && api.toUpperCase().contains("<CMD>") && api.toUpperCase().contains("</CMD>")) {
                                    String cmd = api.toUpperCase().substring(api.toUpperCase().indexOf("<CMD>") + "<CMD>".length(), api.toUpperCase().indexOf("</CMD>"));

                                    if (cmd.equals("3020")) {
                                        // If the STATUS tags are absent, indexOf returns -1 and
                                        // substring throws; the catch below logs it and the loop
                                        // keeps reading. The status sent is the upper-cased text.
                                        String status = api.toUpperCase().substring(api.toUpperCase().indexOf("<STATUS>") + "<STATUS>".length(), api.toUpperCase().indexOf("</STATUS>"));

                                        Message message = handler.obtainMessage();
                                        message.obj = status;
                                        message.sendToTarget();
                                    }

                                    // When a chunk holds more than one <CMD>, the last CMD/STATUS
                                    // pair is parsed too. Any pairs between the first and the last
                                    // are not looked at.
                                    if (api.toUpperCase().indexOf("<CMD>") != api.toUpperCase().lastIndexOf("<CMD>")) {

                                        String twoCmd = api.toUpperCase().substring(api.toUpperCase().lastIndexOf("<CMD>") + "<CMD>".length(), api.toUpperCase().lastIndexOf("</CMD>"));

                                        if (twoCmd.equals("3020")) {
                                            String twoStatus = api.toUpperCase().substring(api.toUpperCase().lastIndexOf("<STATUS>") + "<STATUS>".length(), api.toUpperCase().lastIndexOf("</STATUS>"));
                                            Message message = handler.obtainMessage();
                                            message.obj = twoStatus;
                                            message.sendToTarget();
                                        }

                                    }
                                }
                            }

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }

                    // Lets disconnect() end the loop once the chunk in hand has been handled.
                    if (!connected) {
                        com.android.commonbase.log.Logger.debug("socketConnect run 333", com.android.commonbase.log.LogTag.commonType);
                        return;
                    }


                } catch (IOException e) {
                    com.android.commonbase.log.Logger.debug("socketConnect run 444", com.android.commonbase.log.LogTag.commonType);
                    // A read error ends the loop and clears playing. Reconnecting is left to the
                    // heartbeat. A loop whose socket a newer connect replaced, or that disconnect()
                    // closed, leaves the connection's state alone.
                    if (socket != mine || !connected) return;
                    connected = false;
                    e.printStackTrace();
                    ExceptionLogger.logException(e);
                    Analytics.trackEvent("socket connect error:"+e.toString());
                    break;

                }
            }
        } catch (IOException e) {
            com.android.commonbase.log.Logger.debug("socketConnect run 444", com.android.commonbase.log.LogTag.commonType);
            if (socket != mine) return;
            connected = false;
            e.printStackTrace();
            ExceptionLogger.logException(e);
            Analytics.trackEvent("socket connect error:"+e.toString());


        }

        // Reached after a read error on the current socket or a failed connect. The early returns
        // skip it, so a replaced loop leaves the newer connection's playing flag set.
        AppApplication.getInstance().setPlaying(false);

    }

    /**
     * Schedules a new read loop on the pool and clears the auto-disconnect flag at once. In JSON
     * mode the heartbeat then schedules no further reconnect until something sets that flag again.
     */
    private void reconnect() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (handler != null) {
                    connectAndRead(handler);
                }
            }
        });

        AppApplication.getInstance().setAutoDisconnect(false);
        Analytics.trackEvent("socket reconnect");

    }


    /**
     * Re-posts itself every 10000 ms. In the default mode, it reconnects whenever the connected
     * flag is clear.
     */
    Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Default mode decides from connected and stopped. JSON mode decides from
                // getAutoDisconnect() instead and does not look at stopped.
                if (AppApplication.getInstance().getVideoResolution() != ProtocolCodes.resultFailCode) {
                    if (socket != null) {
                        if (!connected && !stopped) {
                            reconnect();
                        }

                    }

                } else {
                    if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                        if (socket != null) {

                            if (AppApplication.getInstance().getAutoDisconnect()) {
                                reconnect();

                            }

                        }

                    }
                }

                // An exception before this line skips the re-post, so the cycle stops until
                // start() or startHeartbeat() posts the task again.
                if (handler != null) {
                    handler.postDelayed(keepAliveTask, 10000);
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }
    };


    /**
     * Removing pending copies first keeps at most one heartbeat queued from this call. It needs
     * start() to have set handler.
     */
    public void startHeartbeat() {
        handler.removeCallbacks(keepAliveTask);
        handler.post(keepAliveTask);
    }

    /**
     * Cancels the heartbeat and sets connected false and stopped true before closing. The read
     * loop, woken by the close, then sees !connected and returns without logging a drop. It needs
     * a socket from an earlier connect attempt.
     */
    public void disconnect() {
        try {
            if (handler != null) {
                handler.removeCallbacks(keepAliveTask);
            }
            connected = false;
            stopped = true;
            socket.close();
            AppApplication.getInstance().setPlaying(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * connectAndRead runs on this thread, so start() blocks until the first connection ends, and
     * the heartbeat is first posted 5000 ms after that. Android forbids socket I/O on the main
     * thread, so this must be called from a worker thread.
     */
    public void start(Handler handler) {
        try {
            this.handler = handler;
            stopped = false;
            connectAndRead(handler);
            handler.postDelayed(keepAliveTask, 5000);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }
}
