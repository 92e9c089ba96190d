/*
 * Exercises the app's camera request classes against a CameraStub shared by the whole class. setUp
 * puts the camera into a known state (answering, card state 1, reset, "anba" command set), and
 * use() switches the set and re-runs detection, which must succeed before any request. Several
 * tests loop over both "anba" and "xml". Assertions compare what the app reads or sets with the
 * camera's card folders and flags, while waitFor and a latch wait on the notification socket and
 * the background album sync.
 */
package com.calnobex.dashcam.device.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFileListBean;
import com.calnobex.dashcam.Data.Data.Remote.DeviceRemoteData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.stubs.CameraStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The camera's command families through the app's request classes, against the camera stand-in,
 * in both command sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraRequestTest {
    /**
     * One camera for all tests; since it is shared, setUp restores its state before each test.
     */
    private static CameraStub camera;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = CameraStub.shared();
    }

    @Before
    public void setUp() {
        // Each test starts with the camera answering, card state 1 and the anba set, whatever the
        // previous test changed.
        camera.setSilent(false);
        camera.setCardState(1);
        camera.reset();
        use("anba");
    }

    /** The camera speaks one command set; the app learns which from its answer to the probe. */
    private void use(String mode) {
        camera.setMode(mode);
        // Detection must succeed, or every later request would go out in the wrong command set.
        assertTrue(DeviceHandle.getInstance().detectDeviceType());
    }

    @Test
    public void probeTellsTheCommandSets() {
        // The same call gives the fail code in anba and the OK code in xml, showing which set the
        // app picked.
        assertEquals(ProtocolCodes.resultFailCode, AppApplication.getInstance().getVideoResolution());
        use("xml");
        assertEquals(ProtocolCodes.resultOkCode, AppApplication.getInstance().getVideoResolution());
    }

    @Test
    public void readsStatusInBothCommandSets() {
        for (String mode : new String[]{"anba", "xml"}) {
            use(mode);
            assertTrue(mode, DeviceHandle.getInstance().isDeviceReady());
            // Both sets must yield the same firmware number and card size.
            assertEquals(mode, "P010204", DeviceRequest.getFirmwareInfo().getFirmDeviceNum());
            assertEquals(mode, "64G", DeviceRequest.getTFStorage().getCard_Size());
            // a slow or broken card stops the play check with its own dialog code
            camera.setCardState(3030);
            assertEquals(mode, 1012, DeviceHandle.getInstance().checkPlayState(null, AppApplication.getInstance()));
            camera.setCardState(3024);
            assertEquals(mode, 1005, DeviceHandle.getInstance().checkPlayState(null, AppApplication.getInstance()));
            camera.setCardState(1);
        }
        use("anba");
        assertEquals(1, DeviceRequest.getAnBaRecord().getData().getValue());
        use("xml");
        // In xml the status value is looked up by its key in the full status answer.
        assertEquals(1, DeviceRequest.getStatusValue(DeviceRequest.getDeviceStatus(), "2016"));
    }

    @Test
    public void changedSettingReadsBack() {
        // Each change must be accepted and then read back through a separate request.
        assertTrue(DeviceRequestSet.setParkMode(true));
        assertEquals(1, DeviceRequest.getParkSwitch().getValue());
        assertTrue(DeviceRequestSet.setDeviceName("Front"));
        assertEquals("Front", DeviceRequest.getAnBaSetInfo().getData().getNickname());
        // an option the camera does not have is refused
        assertFalse(DeviceRequestSet.setLoopRecordTime(9));

        use("xml");
        assertTrue(DeviceRequestSet.setLoudspeaker(false));
        assertEquals(0, DeviceRequest.getLoudspeakerStatus().getLIST().getBEEPSTD());
        // Closing recording must stop it on the camera, and the app must then report eventCode1002
        // as the stop code.
        assertTrue(DeviceRequestSet.setRecordClose());
        assertFalse(camera.isRecording());
        assertEquals(ProtocolCodes.eventCode1002, DeviceHandle.getInstance().getStopRecordCodeSimple());
    }

    @Test
    public void fileListNamesEveryFileOnTheCard() {
        for (String mode : new String[]{"anba", "xml"}) {
            use(mode);
            List<CoDeviceFileListBean> files = DeviceRequest.getFileList();
            assertNotNull(mode, files);
            List<String> names = new ArrayList<>();
            for (CoDeviceFileListBean f : files) {
                names.add(f.getFileName());
            }
            for (String folder : new String[]{"MOVIE", "EMERGENCY", "SNAPSHOT", "GPSDATA"}) {
                for (File f : new File(camera.getCard(), folder).listFiles()) {
                    assertTrue(mode + " " + f.getName(), names.contains(f.getName()));
                }
            }
        }
    }

    @Test
    public void albumSyncLeavesOutTheClipBeingRecorded() throws Exception {
        // The latch opens on whichever callback comes first; synced is set only by onPause, so the
        // test passes only when that callback came.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] synced = {false};
        AppApplication.getInstance().setLastSyncTime(0);
        DeviceRemoteData.getInstance().syncFileList(new LifecycleListener() {
            public void onOpen() {
                done.countDown();
            }

            public void onPause() {
                synced[0] = true;
                done.countDown();
            }

            public void onClose() {
            }
        }, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(synced[0]);
        // Front clips sorted by name: the first must be in the album, keyed by name without
        // ".MP4", and the last, the clip being recorded, must not.
        String[] movies = new File(camera.getCard(), "MOVIE").list((dir, name) -> name.endsWith("_F.MP4"));
        Arrays.sort(movies);
        Map<String, ResourceBean> album = DeviceRemoteData.getInstance().getAlbumData();
        assertTrue(album.containsKey(movies[0].replace(".MP4", "")));
        assertFalse(album.containsKey(movies[movies.length - 1].replace(".MP4", "")));
    }

    @Test
    public void snapshotIsAnnouncedOnTheSocket() throws Exception {
        for (String mode : new String[]{"anba", "xml"}) {
            use(mode);
            // The device is marked initialised before listening starts, and the test waits until
            // the camera sees a socket client.
            ComponentManager.getInstance(AppApplication.getInstance()).putBoolean("is_initdevice", true);
            final List<String> heard = new ArrayList<>();
            DeviceMessageHandler.getInstance().setListener(heard::add);
            DeviceMessageHandler.getInstance().startListening();
            waitFor(() -> camera.clientCount() > 0);
            try {
                assertEquals(0, DeviceRequestSender.sendSnapshotPhoto());
                // sendSnapshotPhoto returns 0, and the camera's statusCode202 notice must reach
                // the listener.
                waitFor(() -> heard.contains(ProtocolCodes.statusCode202));
                // the album reaches the new photo on the camera through the address setting
                ResourceBean photo = DeviceRemoteData.getInstance().getSnapshotPhoto().get(0);
                File written = new File(camera.getCard(), "SNAPSHOT/" + photo.getFileName() + ".JPG");
                try (InputStream in = new URL(photo.getOriginalUrl()).openStream()) {
                    // The photo downloaded from the album's address must have the same length as
                    // the file written on the card.
                    assertEquals(written.length(), in.readAllBytes().length);
                }
            } finally {
                // Listening stops and the test waits for zero clients, so the next mode starts
                // with no socket open.
                DeviceMessageHandler.getInstance().stopListening();
                waitFor(() -> camera.clientCount() == 0);
            }
        }
    }

    @Test
    public void firmwareIsCheckedThenFlashed() throws Exception {
        use("xml");
        String target = DeviceRequest.getFirmwareUploadUrl().getUrl();
        byte[] image = "firmware image 010301".getBytes(StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        // MD5 of the image as lowercase hex, two digits per byte.
        for (byte b : MessageDigest.getInstance("MD5").digest(image)) {
            md5.append(String.format("%02x", b));
        }
        // The MD5 is announced before the upload; the flash takes only an image that has it.
        for (String announced : new String[]{"00000000000000000000000000000000", md5.toString()}) {
            assertTrue(DeviceRequestSender.sendMd5CheckAnba(announced));
            HttpURLConnection upload = (HttpURLConnection) new URL(target).openConnection();
            upload.setDoOutput(true);
            upload.getOutputStream().write(image);
            assertEquals(200, upload.getResponseCode());
            assertEquals(announced.equals(md5.toString()), DeviceRequestSender.sendUpdateDevice());
        }
        // The version read back matches the number in the uploaded image text.
        assertEquals("010301", DeviceRequest.getFirmwareInfo().getFirmVersionOut());
    }

    @Test
    public void connectingRemembersTheCameraByItsWifi() {
        AppApplication app = AppApplication.getInstance();
        // The Wi-Fi connection shows this BSSID and SSID, and no camera is bound yet.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
        shadowOf(info).setSSID("DASHCAM_0001");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertFalse(DeviceHandle.getInstance().hasBoundDevice());

        // After initDevice the SSID is stored as wifi_name, "12345678" as wifi_pwd, and the camera
        // counts as a bound Wi-Fi device.
        DeviceHandle.getInstance().initDevice(app);
        assertEquals("DASHCAM_0001", ComponentManager.getInstance(app).getString("wifi_name"));
        assertEquals("12345678", ComponentManager.getInstance(app).getString("wifi_pwd"));
        assertTrue(DeviceHandle.getInstance().hasBoundDevice());
        assertTrue(DeviceHandle.getInstance().isWifiDevice());
    }

    @Test
    public void deviceActionsWaitForAReadyCamera() {
        // With nothing set, the check fails and shows the no-device message.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(DialogUtils.checkDeviceReady(activity, activity));
        assertEquals(activity.getString(R.string.msg_no_device_connected), latestDialogMessage());

        ComponentManager.getInstance(activity).putBoolean("is_initdevice", true);
        // what the camera's Wi-Fi attach event stores
        AppApplication.getInstance().setDeviceAttached(true);
        // Once the device is initialised and attached, a pending snapshot still blocks with its
        // own message; clearing the flag lets the check pass.
        ComponentManager.getInstance(activity).putBoolean("is_snapshot", true);
        assertFalse(DialogUtils.checkDeviceReady(activity, activity));
        assertEquals(activity.getString(R.string.snapshot_loading), latestDialogMessage());

        ComponentManager.getInstance(activity).putBoolean("is_snapshot", false);
        assertTrue(DialogUtils.checkDeviceReady(activity, activity));
    }

    private static CharSequence latestDialogMessage() {
        // The dialog may be posted, so the looper runs before the latest dialog's message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage();
    }

    @Test
    public void heartbeatLossMakesTheCameraUnready() {
        // A heartbeat with a 2000 ms timeout answers while the camera talks.
        assertNotNull(DeviceRequest.getDeviceHeartWithTimeout(2000));
        // no app on the notification socket: the camera asks for a reconnect
        assertTrue(AppApplication.getInstance().getAutoDisconnect());
        // A silent camera gives no heartbeat, and the app then treats it as not ready.
        camera.setSilent(true);
        assertNull(DeviceRequest.getDeviceHeartWithTimeout(2000));
        assertFalse(DeviceHandle.getInstance().isDeviceReady());
    }

    /**
     * A single-method check that waitFor polls.
     */
    private interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Unlike RoadBookTest's helper this uses idle(), which runs only tasks already due and
        // leaves the looper's clock where it is.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
