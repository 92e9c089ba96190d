/*
 * Drives the home tab, the update dialog, the app-update page and the firmware-update pages in
 * Robolectric against the shared CloudStub and CameraStub, checking what each screen shows and
 * which screen it starts next. Before each test, setUp clears the app's singletons and makes the
 * phone look joined to the camera's Wi-Fi with a stored device record, so device requests and
 * stored data do not carry over from an earlier test. The polling helper waitUntil advances the
 * main looper's clock while it waits for work done on other threads, and started picks out the
 * next intent aimed at a given screen. Each activity opened through open is recorded so that
 * closePages can tear it down afterwards. The firmware tests run download, then upload, and read
 * the outcome from the state page's title and from the firmware version CameraStub reports.
 */
package com.calnobex.dashcam.UI.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Banner.Banner;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumBrowseActivity;
import com.calnobex.dashcam.UI.Device.DeviceProductDetailActivity;
import com.calnobex.dashcam.UI.Home.adapter.HomeListAdapter;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackDetailActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateAppActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareStateActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateDialogActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceMessageHandler;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.SocketManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home tab's banners, the update popup and app update, and the camera firmware update, through
 * their screens against the cloud and camera stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {
    /**
     * The same value goes in as the Wi-Fi BSSID, the stored device's MAC and the "device_mac"
     * preference, so all three agree.
     */
    private static final String BSSID = "aa:bb:cc:00:00:01";
    /**
     * Shared by every test in the class; setUp resets it and sets the card state and mode again
     * before each test.
     */
    private static CameraStub camera;
    private Context app;
    /**
     * Filled by open in the order screens are opened and emptied implicitly because JUnit makes a
     * new test instance per test; closePages walks it in that same order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startHosts() throws Exception {
        // Called only so the shared cloud stub exists before any test; its return value is not
        // kept.
        CloudStub.shared();
        camera = CameraStub.shared();
    }

    /** The phone is on the camera's Wi-Fi, and the camera is known with its firmware. */
    @Before
    public void setUp() throws Exception {
        // Pairs of class and static field name; each field must be declared under exactly that
        // name or getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Object[][] singletons = {{AppDataManager.class, "mInstance"}, {DeviceDataManager.class, "mInstance"},
                {DeviceHandle.class, "instance"}, {DeviceMessageHandler.class, "instance"}, {SocketManager.class, "instance"},
                {UpdateManager.class, "instance"}};
        for (Object[] singleton : singletons) {
            Field instance = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            instance.setAccessible(true);
            // The target is null because the fields are static; setting them to null drops any
            // instance an earlier test built.
            instance.set(null, null);
        }
        // The reset comes first so that the card state and mode below apply to a cleared camera.
        camera.reset();
        camera.setCardState(1);
        camera.setMode("anba");
        app = AppApplication.getInstance();
        // The SSID and BSSID are installed on the shadow WifiManager before device detection,
        // which must see them.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("DASHCAM_0001");
        shadowOf(wifi).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Setup fails here if device detection does not succeed with the Wi-Fi info and camera
        // just configured.
        assertTrue(DeviceHandle.getInstance().detectDeviceType());
        DeviceInfoBean known = new DeviceInfoBean();
        known.setMac(BSSID);
        known.setSsid("DASHCAM_0001");
        // The firmware and hardware info are read from the camera through DeviceRequest, so the
        // stored record carries the camera's current values.
        known.setFWInfoBean(DeviceRequest.getFirmwareInfo());
        known.setHWInfoBean(DeviceRequest.getHardwareInfo());
        AppDataManager.getInstance(app).insertDeviceInfo(known);
        ComponentManager.getInstance(app).putString("device_mac", BSSID);
    }

    @After
    public void closePages() {
        // Each screen goes through pause, stop and destroy.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Fails the test once the wall-clock deadline passes. Each round advances the looper clock by
     * 500 ms but takes at least 10 ms of real time, so a 15-second wait runs at most about 1,500
     * rounds and can move the looper clock by far more than 15 seconds.
     */
    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        // The long multiplier keeps seconds * 1000 in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // the pages' delayed steps run on the main looper's clock, which moves with the wait
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Gives threads other than the main one time to finish their work between rounds.
            Thread.sleep(10);
        }
    }

    /** The next started screen of that type; other intents are passed over. */
    private Intent started(Class<?> type) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " started", 15, () -> {
            // getNextStartedActivity removes the intent it returns, so intents for other screens,
            // or with no component, are consumed and lost rather than kept for a later call.
            next[0] = shadowOf(AppApplication.getInstance()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /**
     * setup runs the create, start and resume steps; the intent may be null. The controller is
     * recorded so closePages can destroy the screen.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsTheCloudsBanners() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.ll_home).performClick();
        waitUntil("banner shown", 15, () -> main.findViewById(R.id.banner_view) != null);
        // The ViewPager is taken as the Banner's first child view.
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner_view)).getChildAt(0);
        waitUntil("two banner pages", 15, () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);

        // Taps the first page; the started DeviceProductDetailActivity carries the tapped banner
        // under the "extra_baner" key.
        pages.getChildAt(0).performClick();
        GetBannerListRespone.DataBean.ListBean banner = (GetBannerListRespone.DataBean.ListBean)
                started(DeviceProductDetailActivity.class).getSerializableExtra("extra_baner");
        assertEquals("app://product/intro", banner.getHref());
    }

    @Test
    public void theLastTripAndSnapshotOnTheHomeTabOpenTheirPages() throws Exception {
        // The trip and snapshot get real local files (16 and 2048 zero bytes) in a fresh temp
        // directory, so their local paths point at files that exist.
        File dir = Files.createTempDirectory("home").toFile();
        TrackBean trip = new TrackBean();
        trip.setFileName("20240501_080000.TXT");
        trip.setOriginalUrl("http://camera/GPSDATA/20240501_080000.TXT");
        trip.setOriginalUrlLocal(Files.write(new File(dir, trip.getFileName()).toPath(), new byte[16]).toString());
        trip.setStartAddress("Shinjuku");
        trip.setEndAddress("Yokohama");
        // insertTrackDatabase takes a map keyed by file name; the addresses are then written
        // through updateTrackAddressData.
        DeviceDataManager.getInstance().insertTrackDatabase(Collections.singletonMap(trip.getFileName(), trip));
        DeviceDataManager.getInstance().updateTrackAddressData(trip);
        ResourceBean photo = new ResourceBean();
        photo.setFileName("20240501_080000_F.JPG");
        photo.setType(1);
        photo.setOriginalFileCreateTime("2024-05-01 08:00:00");
        photo.setOriginalUrl("http://camera/SNAPSHOT/20240501_080000_F.JPG");
        photo.setOriginalUrlLocal(Files.write(new File(dir, photo.getFileName()).toPath(), new byte[2048]).toString());
        DeviceDataManager.getInstance().insertSnapshotData(photo);

        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.ll_home).performClick();
        // Tag "B" is the home tab's fragment, as MainActivityTest also checks.
        waitUntil("home tab shown", 15, () -> main.getSupportFragmentManager().findFragmentByTag("B") != null);
        View home = main.getSupportFragmentManager().findFragmentByTag("B").getView();
        HomeListAdapter rows = (HomeListAdapter) ((RecyclerView) home.findViewById(R.id.home_recycle_view)).getAdapter();
        // Waits both for the adapter's data and for the trip map and snapshot views to be bound.
        waitUntil("trip and snapshot shown", 15, () -> rows.getTrack() != null && rows.getResource() != null
                && home.findViewById(R.id.track_map_container) != null && home.findViewById(R.id.image_view) != null);

        home.findViewById(R.id.track_map_container).performClick();
        // The trip travels under the "trackBean" extra; only its file name is compared.
        assertEquals(trip.getFileName(), ((TrackBean) started(TravelTrackDetailActivity.class).getSerializableExtra("trackBean")).getFileName());
        // taps within half a second (wall clock) of the last one are dropped
        Thread.sleep(600);
        home.findViewById(R.id.image_view).performClick();
        started(AlbumBrowseActivity.class);
    }

    @Test
    public void newerAppVersionRaisesTheDialogAndOpensTheStore() throws Exception {
        // The device tab stores this flag whenever it is left, so a later start pops the update.
        ComponentManager.getInstance(app).putBoolean("is_pop_update", true);
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(services);
        // Nothing else starts the update dialog here; started waits for MainActivity to launch it.
        open(MainActivity.class, null);

        // The dialog is opened with the very intent MainActivity started, so its extras reach it.
        UpdateDialogActivity dialog = open(UpdateDialogActivity.class, started(UpdateDialogActivity.class));
        // The dialog shows a lower-case "v", while the update page below shows "V".
        assertEquals("v2.8.0", text(dialog, R.id.textView_hint));
        dialog.findViewById(R.id.positiveButton).performClick();
        UpdateAppActivity update = open(UpdateAppActivity.class, started(UpdateAppActivity.class));
        assertEquals("V2.7.3", text(update, R.id.current_version_text));
        assertEquals("V2.8.0", text(update, R.id.latest_version_text));
        assertEquals("Faster album sync.", text(update, R.id.remark_text));

        update.findViewById(R.id.update_btn).performClick();
        // The store intent's data is a market: URI with the app's own package name.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void appUpdateCheckStillAnswersAfterLeavingAndReturningToTheVersionPage() throws Exception {
        UpdateActivity versions = open(UpdateActivity.class, null);
        // opened.get(0) is the controller for versions; the check runs after the page has been
        // paused, stopped, restarted and resumed.
        opened.get(0).pause().stop().restart().resume();
        versions.findViewById(R.id.ll_update_app).performClick();
        UpdateAppActivity update = open(UpdateAppActivity.class, started(UpdateAppActivity.class));
        assertEquals("V2.8.0", text(update, R.id.latest_version_text));
    }

    /** The update screen downloads the image, then offers the upload once the phone is back on the camera. */
    private void waitForDownload(UpdateFirmwareStateActivity state) throws InterruptedException {
        // The download counts as done once the title shows msg_can_not_update, with the secondary
        // button visible for the upload.
        String downloaded = app.getString(R.string.msg_can_not_update);
        waitUntil("image downloaded", 15, () -> downloaded.equals(text(state, R.id.title_text)));
        assertEquals(View.VISIBLE, state.findViewById(R.id.secondary_button).getVisibility());
    }

    @Test
    public void firmwareIsDownloadedCheckedAndUploadedToTheCamera() throws Exception {
        UpdateActivity versions = open(UpdateActivity.class, null);
        versions.findViewById(R.id.ll_update_firmware).performClick();
        // Each screen is opened with the intent its predecessor started, and the version texts
        // come from the stored device record and CameraStub.
        UpdateFirmwareActivity firmware = open(UpdateFirmwareActivity.class, started(UpdateFirmwareActivity.class));
        assertEquals("V1.3.0", text(firmware, R.id.current_device_version_text));
        assertEquals("V1.4.0", text(firmware, R.id.latest_device_version_text));
        firmware.findViewById(R.id.device_update_btn).performClick();
        UpdateFirmwareStateActivity state = open(UpdateFirmwareStateActivity.class, started(UpdateFirmwareStateActivity.class));
        waitForDownload(state);
        // The secondary button starts the upload to the camera.
        state.findViewById(R.id.secondary_button).performClick();

        String done = app.getString(R.string.msg_upgrade_complete);
        waitUntil("update complete", 15, () -> done.equals(text(state, R.id.title_text)));
        // After the upload, the camera reports the new firmware version; the tests that do not
        // upload expect "010300" instead.
        assertEquals("010301", DeviceRequest.getFirmwareInfo().getFirmVersionOut());
    }

    /** A card that needs formatting stops the upload with an offer: Cancel keeps the card, Format empties it for the next try. */
    @Test
    public void cardThatNeedsFormattingIsOfferedAFormat() throws Exception {
        // Starts the update check directly rather than through the version pages, then waits until
        // stored update info exists for key 2.
        UpdateManager.getInstance(app).requestFirmwareUpdate(null);
        waitUntil("firmware update known", 15, () -> AppDataManager.getInstance(app).getUpdateInfo(2) != null);
        // Here the state page gets no intent and relies on the stored update info.
        UpdateFirmwareStateActivity state = open(UpdateFirmwareStateActivity.class, null);
        waitForDownload(state);
        // The card state is changed only after the download has finished.
        camera.setCardState(3025);
        ComponentManager.getInstance(app).putBoolean("is_initdevice", true);
        // The count is taken before any dialog so that it can be compared after Cancel; the card
        // must hold at least one movie file.
        int files = cardFiles();
        assertTrue(files > 0);
        // The first round taps the left button (Cancel), the second taps the right one (Format);
        // each round taps the upload button again and expects a new offer.
        for (int button : new int[]{R.id.btn_dialog_left, R.id.btn_dialog_right}) {
            // Kept so that the wait below needs a newly created dialog, not the one shown in the
            // previous round.
            Dialog before = ShadowDialog.getLatestDialog();
            state.findViewById(R.id.secondary_button).performClick();
            // A new dialog only counts if it is a CommonDialog, differs from the previous one and
            // is showing.
            waitUntil("format offered", 15, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                    && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.not1080p_hint5), text(offer, R.id.tv_dialog_message));
            assertEquals(app.getString(R.string.cancel), text(offer, R.id.btn_dialog_left));
            assertEquals(app.getString(R.string.reformat), text(offer, R.id.btn_dialog_right));
            assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_dialog_two).getVisibility());
            // offered again after Cancel, the card is as it was
            assertEquals(files, cardFiles());
            offer.findViewById(button).performClick();
        }
        // After Format, the MOVIE folder is empty and the firmware is still unchanged, because no
        // upload took place.
        waitUntil("card formatted", 15, () -> cardFiles() == 0);
        assertEquals("010300", DeviceRequest.getFirmwareInfo().getFirmVersionOut());
        // the formatted card is fine, so the next try uploads
        Thread.sleep(600);
        state.findViewById(R.id.secondary_button).performClick();
        String done = app.getString(R.string.msg_upgrade_complete);
        waitUntil("update complete", 15, () -> done.equals(text(state, R.id.title_text)));
    }

    private static int cardFiles() {
        // Counts the entries in the card's MOVIE folder; list() returns null if the folder is
        // missing, which ends in a NullPointerException.
        return new File(camera.getCard(), "MOVIE").list().length;
    }

    @Test
    public void imageWithAWrongMd5IsNotUploaded() throws Exception {
        // The upload is preceded by the same setup as the format test, with no card state change.
        UpdateManager.getInstance(app).requestFirmwareUpdate(null);
        waitUntil("firmware update known", 15, () -> AppDataManager.getInstance(app).getUpdateInfo(2) != null);
        UpdateFirmwareStateActivity state = open(UpdateFirmwareStateActivity.class, null);
        waitForDownload(state);
        // The downloaded image is overwritten with seven ASCII bytes, so the file no longer
        // matches the checksum.
        File local = new File(AppDataManager.getInstance(app).getUpdateInfo(2).getFilePathLocal());
        Files.write(local.toPath(), "damaged".getBytes(StandardCharsets.US_ASCII));
        state.findViewById(R.id.secondary_button).performClick();

        String failed = app.getString(R.string.msg_upgrade_failed);
        // The title switches to msg_upgrade_failed and the camera keeps its old firmware version.
        waitUntil("update refused", 15, () -> failed.equals(text(state, R.id.title_text)));
        assertEquals("010300", DeviceRequest.getFirmwareInfo().getFirmVersionOut());
    }
}
