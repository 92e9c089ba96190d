/*
 * Runs the device tab's flows in Robolectric against CameraStub and CloudStub: connecting through
 * to live view, the Wi-Fi check on the main screen, the self-test, the warranty dialog, photos
 * from live view and a camera that stops answering. setUp clears the data managers' and camera
 * handlers' singletons by reflection, resets the camera, reports its Wi-Fi as connected with
 * location on, and stores a record whose firmware and hardware come from the camera. The camera is
 * marked as not yet set up. Pages are built from the intents their predecessors started; waitUntil
 * advances the main looper's clock so delayed steps run, and closePages destroys every page
 * opened.
 */
package com.calnobex.dashcam.UI.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.TextView;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.ExtensionActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateDialogActivity;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.device.request.DeviceMessageHandler;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.DeviceRequestSender;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.SocketManager;
import com.calnobex.dashcam.popup.ExtensionDialog;
import com.calnobex.stubs.CameraStub;
import com.calnobex.stubs.CloudStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device tab's jobs against the camera stand-in: connect to live view, the self-test, a photo
 * from live view, and a camera that stops answering.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Serves as the fake BSSID, as the stored record's MAC and as the device_mac preference.
     */
    private static final String BSSID = "aa:bb:cc:00:00:01";
    private static CameraStub camera;
    private Context app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startHosts() throws Exception {
        // Called only for its side effect; the returned instance is not kept.
        CloudStub.shared();
        camera = CameraStub.shared();
    }

    /** The phone is on the camera's Wi-Fi with location on, and the camera is known but not set up. */
    @Before
    public void setUp() throws Exception {
        // The data managers keep the application and database they first saw, the camera's
        // handlers the looper and notice socket: each test has new ones.
        Object[][] singletons = {{AppDataManager.class, "mInstance"}, {DeviceDataManager.class, "mInstance"},
                {DeviceHandle.class, "instance"}, {DeviceMessageHandler.class, "instance"}, {SocketManager.class, "instance"},
                {DialogUtils.class, "dialog"}};
        for (Object[] singleton : singletons) {
            // getDeclaredField throws if a class renames its field, so these names must match the
            // declarations. Setting null makes the next getInstance build a fresh object.
            Field instance = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A silent camera left by an earlier test would make the detection below fail.
        camera.setSilent(false);
        camera.setCardState(1);
        camera.reset();
        camera.setMode("anba");
        app = AppApplication.getInstance();
        joinWifi("DASHCAM_0001", BSSID);
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Detection must succeed before the record is built, since the record takes firmware and
        // hardware info read from the camera.
        assertTrue(DeviceHandle.getInstance().detectDeviceType());
        DeviceInfoBean known = new DeviceInfoBean();
        known.setMac(BSSID);
        known.setSsid("DASHCAM_0001");
        known.setFWInfoBean(DeviceRequest.getFirmwareInfo());
        known.setHWInfoBean(DeviceRequest.getHardwareInfo());
        AppDataManager.getInstance(app).insertDeviceInfo(known);
        ComponentManager.getInstance(app).putString("device_mac", BSSID);
        // Left false so the first test can check that connecting and reaching live view sets it
        // true.
        ComponentManager.getInstance(app).putBoolean("is_initdevice", false);
        // Cleared too, so no test starts from an earlier connection marked successful.
        ComponentManager.getInstance(app).putBoolean("is_real_connect_success", false);
    }

    private void joinWifi(String ssid, String bssid) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        // For example, seconds = 30 gives a deadline 30000 ms ahead, and each round advances the
        // looper clock and real time by 50 ms each.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // the pages' delayed steps run on the main looper's clock, which moves with the wait
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static Intent nextStarted(Activity from, Class<?> expected, int seconds) throws InterruptedException {
        // other intents, such as a permission request, are passed over
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " started", seconds, () -> {
            // Each poll consumes an intent: intents for other pages, or with no component, are
            // discarded for good, and only the expected page ends the wait.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && expected.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The live view polls the camera until its page is destroyed. */
    @After
    public void closePages() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Destroying each page stops the live view's polling, so it does not keep the camera
            // busy into the next test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void connectFromTheDeviceTabReachesLiveViewWithTheCamerasName() throws Exception {
        // The name is set on the camera directly before any page opens; live view must show it in
        // its title.
        assertTrue(DeviceRequestSet.setDeviceName("RoadEye"));
        Activity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_connect).performClick();

        // The connect page is found among the main screen's started intents, passing over any
        // permission request.
        Activity connect = open(DeviceConnectActivity.class, nextStarted(main, DeviceConnectActivity.class, 20));
        Intent play = nextStarted(connect, DevicePlayActivity.class, 30);
        // The connect page finishes itself once it has started live view.
        assertTrue(connect.isFinishing());
        Activity live = open(DevicePlayActivity.class, play);
        TextView name = live.findViewById(R.id.tv_title_name);
        waitUntil("camera name shown", 20, () -> "RoadEye".equals(name.getText().toString()));
        // The VideoView is the first child of the content frame; it is taken before the update
        // offer so the stream can be checked after.
        VideoView video = (VideoView) ((ViewGroup) live.findViewById(R.id.fl_deviceplay_content)).getChildAt(0);
        // the camera's new firmware is offered once; put off, the live view plays
        Activity offer = open(UpdateDialogActivity.class, nextStarted(live, UpdateDialogActivity.class, 20));
        offer.findViewById(R.id.negativeButton).performClick();
        // getVideoURIString stays null until the page hands the player a URI.
        waitUntil("stream playing", 20, () -> shadowOf(video).getVideoURIString() != null);
        // Reaching live view is what turns the set-up flag on.
        assertTrue(ComponentManager.getInstance(app).getBoolean("is_initdevice"));
    }

    /** Connect follows what the camera's Wi-Fi check found, not the cloud's update answer. */
    @Test
    public void connectOpensWifiSetupOnHomeWifiAndTheConnectPageOnANewCamerasWifi() throws Exception {
        // A silent camera and a home network leave no camera found on the main screen.
        camera.setSilent(true);
        joinWifi("HOME", "11:22:33:44:55:66");
        Activity main = open(MainActivity.class, null);
        View testing = main.findViewById(R.id.testing_layout);
        // The testing layout shows when no camera is found; both conditions are waited on before
        // the tap.
        waitUntil("no camera found, update check answered", 30, () -> testing.getVisibility() == View.VISIBLE
                && AppApplication.getInstance().getDeviceConnected());
        main.findViewById(R.id.button_connect).performClick();
        // On home Wi-Fi, connect leads to Wi-Fi setup, not the connect page.
        nextStarted(main, DeviceSetWifiActivity.class, 10);

        camera.setSilent(false);
        // A different SSID and BSSID from the stored camera, answered by the now-responsive stub.
        joinWifi("DASHCAM_0002", "aa:bb:cc:00:00:02");
        main.findViewById(R.id.ll_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The connectivity broadcast prompts the main screen to check the Wi-Fi again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("camera found", 30, () -> testing.getVisibility() == View.GONE);
        main.findViewById(R.id.ll_device).performClick();
        Thread.sleep(1500);
        main.findViewById(R.id.button_connect).performClick();
        // On the new camera's Wi-Fi, the same button leads to the connect page.
        nextStarted(main, DeviceConnectActivity.class, 10);
    }

    @Test
    public void selfTestPassesOnAHealthyCamera() throws Exception {
        Activity testing = open(DeviceTestingActivity.class, null);
        waitUntil("test finished", 30, testing::isFinishing);
        // The page finishes with 1002 as its result code when the test passes.
        assertEquals(1002, shadowOf(testing).getResultCode());
    }

    /** The warranty offer shows once a camera is stored, until the dialog turns it off. */
    @Test
    public void warrantyDialogShowsOnTheDeviceTabAndOpensTheWarrantyPage() throws Exception {
        Activity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is already up after one idle, because a camera record exists from setUp.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExtensionDialog && dialog.isShowing());
        // The check box is set before cancel; the flag read below is then expected off.
        dialog.findViewById(R.id.ext_check).performClick();
        dialog.findViewById(R.id.ext_cancel).performClick();
        nextStarted(main, ExtensionActivity.class, 5);
        assertFalse(AppApplication.getInstance().getComponent().readFlag("SHOW_EXTENSION_DIALOG"));
    }

    @Test
    public void failedSelfTestLeadsToTheFailureScreen() throws Exception {
        camera.setSilent(true);
        Activity testing = open(DeviceTestingActivity.class, null);
        // A silent camera makes the self-test fail within 30 s and start the failure page.
        Intent failed = nextStarted(testing, DeviceTestFailedActivity.class, 30);
        Activity failure = open(DeviceTestFailedActivity.class, failed);
        CharSequence support = ((TextView) failure.findViewById(R.id.tv_support_msg)).getText();
        // The support message must hold exactly one clickable link.
        assertEquals(1, ((Spanned) support).getSpans(0, support.length(), ClickableSpan.class).length);
        waitUntil("testing page closed", 15, testing::isFinishing);
    }

    @Test
    public void photoInLiveViewAddsTheFileOnTheCameraAndTheAlbumRow() throws Exception {
        // Photos land in the stub card's SNAPSHOT folder; listing it first lets the new file be
        // found by difference.
        File snapshots = new File(camera.getCard(), "SNAPSHOT");
        List<String> before = Arrays.asList(snapshots.list());
        Activity live = open(DevicePlayActivity.class, null);
        // Waits for both the set-up flag and a client connected to the camera, so the camera's
        // notice of the photo has a listener.
        waitUntil("camera set up and listening", 30, () -> ComponentManager.getInstance(app).getBoolean("is_initdevice")
                && camera.clientCount() > 0);
        live.findViewById(R.id.fl_deviceplay_snapshotphoto).performClick();

        waitUntil("photo on the card", 20, () -> snapshots.list().length == before.size() + 1);
        List<String> after = new ArrayList<>(Arrays.asList(snapshots.list()));
        // Removing the old names leaves only the new photo's name.
        after.removeAll(before);
        waitUntil("album row", 20, () -> {
            ResourceBean row = DeviceDataManager.getInstance().getSnapshotData();
            // The album row stores the name without its extension, hence the added .JPG.
            return row != null && after.get(0).equals(row.getFileName() + ".JPG");
        });
        // The snapshot button is enabled again once the photo is handled.
        assertTrue(live.findViewById(R.id.fl_deviceplay_snapshotphoto).isEnabled());
    }

    /** Listening restarted several times in a row, as repeated attach events do, still hears each photo taken. */
    @Test
    public void photosStillReachTheAlbumAfterListeningRestartsSeveralTimes() throws Exception {
        // Set directly so listening can start without going through live view.
        ComponentManager.getInstance(app).putBoolean("is_initdevice", true);
        File snapshots = new File(camera.getCard(), "SNAPSHOT");
        for (int round = 0; round < 6; round++) {
            for (int i = 0; i < 5; i++) {
                // Five restarts in a row, as repeated attach events would cause.
                DeviceMessageHandler.getInstance().startListening();
            }
            // One second lets the restarts settle before the connection is checked.
            Thread.sleep(1000);
            waitUntil("connected", 10, () -> camera.clientCount() > 0);
            List<String> before = Arrays.asList(snapshots.list());
            // sendSnapshotPhoto returns 0 here; the new file is looked for right after it returns.
            assertEquals(0, DeviceRequestSender.sendSnapshotPhoto());
            List<String> taken = new ArrayList<>(Arrays.asList(snapshots.list()));
            taken.removeAll(before);
            waitUntil("album row of the photo of round " + round, 10, () -> {
                ResourceBean row = DeviceDataManager.getInstance().getSnapshotData();
                return row != null && taken.get(0).equals(row.getFileName() + ".JPG");
            });
        }
        // Stops the listener so its connection does not outlive the test.
        DeviceMessageHandler.getInstance().stopListening();
    }

    @Test
    public void cameraThatDoesNotAnswerShowsTheConnectionDialog() throws Exception {
        // the camera's settings as an earlier live view read them
        AppApplication.getInstance().setDeviceSetInfo(DeviceRequest.getAnBaSetInfo());
        camera.setSilent(true);
        Activity live = open(DevicePlayActivity.class, null);
        waitUntil("dialog shown", 30, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert carries the camera error message, while the page shows the load-failure text
        // and its error layout.
        assertEquals(app.getString(R.string.camera_device_error), shadowOf(dialog).getMessage().toString());
        TextView failure = live.findViewById(R.id.tv_deviceplay_error);
        waitUntil("live view shows the failure", 15, () -> app.getString(R.string.load_fail).equals(failure.getText().toString())
                && live.findViewById(R.id.rl_deviceplay_error).getVisibility() == View.VISIBLE);
        // Confirming the dialog closes live view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());
    }
}
