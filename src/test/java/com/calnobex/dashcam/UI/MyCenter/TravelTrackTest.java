/*
 * Runs the trips pages under Robolectric against a camera stub and a cloud stub, both started once
 * per class. Before each test the camera's card gets a fresh three-fix NMEA trip file. setUp
 * resets app singletons and the FileProvider cache, joins the phone to the camera's Wi-Fi, grants
 * location and storage permissions and stores the camera as current, so that opening the trips
 * page syncs the file. syncedTrips opens that page and waits until the trip's row has its
 * addresses; the tests then open the detail, share and picker pages with open() and read outcomes
 * from started intents, the map and the adapter. closePages closes the pages and removes the trip
 * file.
 */
package com.calnobex.dashcam.UI.MyCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.TrackAdapter;
import com.calnobex.stubs.CameraStub;
import com.calnobex.stubs.CloudStub;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * My trips against the camera stand-in: a trip on the camera's card is synced, listed with its
 * distance, replayed on the map, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlacedGeocoder.class)
public class TravelTrackTest {
    /**
     * Serves both as the Wi-Fi BSSID the phone reports and as the stored camera's MAC, so the
     * connected network matches the saved camera.
     */
    private static final String BSSID = "aa:bb:cc:00:00:0b";
    /**
     * Shared across the class; the card folder it exposes is where each test writes its trip.
     */
    private static CameraStub camera;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Name, without .TXT, of this test's trip file; rowOf looks for it and closePages deletes the
     * file.
     */
    private String tripName;
    /** Trips are named by the second: each test's trip is a second later than the last one's. */
    private static long lastTrip;

    @BeforeClass
    public static void startHosts() throws Exception {
        // Started once for the whole class, not once per test.
        CloudStub.shared();
        camera = CameraStub.shared();
    }

    /** The phone is on the camera's Wi-Fi and the card holds a finished trip of 2 x 0.5' north. */
    @Before
    public void setUp() throws Exception {
        camera.setSilent(false);
        camera.setCardState(1);
        // the stored camera (no type recorded) is taken for one of the XML command set
        camera.setMode("xml");
        // the app's folders lie in this test's storage (the shared map picture must be under it)
        AppDirectories.instance = null;
        // the track analysis chain runs on the main looper, whose queue each test starts empty
        TrackDataManager.mInstance = null;
        // FileProvider keeps the roots of the storage it saw first; each test has storage of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context app = AppApplication.getInstance();
        // Reports storage as mounted, so app folders on external storage can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The connection reports the same SSID and BSSID as the camera stored below.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("DASHCAM_0001");
        shadowOf(wifi).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Location permissions are granted here; the sync-tap test takes them back partway
        // through.
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        DeviceInfoBean known = new DeviceInfoBean();
        known.setMac(BSSID);
        known.setSsid("DASHCAM_0001");
        AppDataManager.getInstance(app).insertDeviceInfo(known);
        ComponentManager.getInstance(app).putString("device_mac", BSSID);
        ComponentManager.getInstance(app).putBoolean("is_initdevice", true);
        ComponentManager.getInstance(app).putBoolean("is_real_connect_success", true);
        ComponentManager.getInstance(app).putBoolean("is_km", true);
        AppApplication.getInstance().setDownloading(true);
        // A last sync time of 0 makes opening the trips page sync by itself, which syncedTrips
        // relies on.
        AppApplication.getInstance().setLastSyncTime(0);

        // older than the track the camera is recording, so it is not filtered out; a new name, as
        // the app keeps a deleted trip's name out of later syncs
        lastTrip = Math.max(System.currentTimeMillis() - 7200000L, lastTrip + 1000L);
        // The pattern runs date, underscore and time to the second, in the default time zone.
        tripName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(lastTrip));
        // NMEA RMC fixes 30 s apart at 35°40.0', 35°40.5' and 35°41.0' N, all at 139°45' E and all
        // with status A: one minute of latitude in total.
        String trip = sentence("GPRMC,080000.00,A,3540.0000,N,13945.0000,E,10.0,0.0,010524,,,A") + "\r\n"
                + sentence("GPRMC,080030.00,A,3540.5000,N,13945.0000,E,20.0,0.0,010524,,,A") + "\r\n"
                + sentence("GPRMC,080100.00,A,3541.0000,N,13945.0000,E,30.0,0.0,010524,,,A") + "\r\n";
        // Written as ASCII with CRLF line ends into the card's GPSDATA folder.
        Files.write(new File(camera.getCard(), "GPSDATA/" + tripName + ".TXT").toPath(), trip.getBytes(StandardCharsets.US_ASCII));
    }

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Removing the file keeps this trip off the card for later tests, which each write a trip
        // of their own.
        new File(camera.getCard(), "GPSDATA/" + tripName + ".TXT").delete();
    }

    /**
     * Wraps an NMEA body as $body*XX, where XX is the XOR of all its characters as two upper-case
     * hex digits; for the body AB, 0x41 ^ 0x42 = 0x03 gives $AB*03.
     */
    private static String sentence(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /**
     * Polls like a deadline loop, but each round advances the main looper's clock by 100 ms, so
     * tasks posted with a delay also come due, then sleeps 20 ms so background work can move on.
     */
    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Drains the main looper after setup so work posted during create and resume has run before
     * the test inspects the page.
     */
    private Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The trip's row once it has its addresses (a trip without them cannot be opened). */
    private int rowOf(TrackAdapter adapter) {
        // Passes over the trip's row while it still lacks addresses; returns -1 while the trip is
        // not listed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (tripName.equals(adapter.getItem(i).getFileName()) && !adapter.getItem(i).isEmptyAddress()) {
                return i;
            }
        }
        return -1;
    }

    /** Opens my trips, which syncs them from the camera, until the trip is listed. */
    private Activity syncedTrips() throws Exception {
        // With the last sync time set to 0 in setUp, opening the page starts the sync from the
        // camera.
        Activity trips = open(TravelTrackActivity.class, null);
        RecyclerView list = trips.findViewById(R.id.recyclerView);
        TrackAdapter adapter = (TrackAdapter) list.getAdapter();
        // The sync and the address lookups through the geocoder shadow can take a while, hence the
        // 40-second limit.
        waitUntil("trip listed", 40, () -> rowOf(adapter) >= 0);
        // Lays the list out at 1080 × 1920 so its rows are bound; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return trips;
    }

    @Test
    public void aSyncedTripIsListedWithItsDistanceAndReplayedOnTheMap() throws Exception {
        Activity trips = syncedTrips();
        RecyclerView list = trips.findViewById(R.id.recyclerView);
        TrackAdapter adapter = (TrackAdapter) list.getAdapter();
        int row = rowOf(adapter);
        TrackBean trip = adapter.getItem(row);
        // Two steps of 0.5' north make one minute of latitude, about 1.855 km, with 0.002 allowed
        // either way; the row text only has to begin with 1.9.
        assertEquals(1.855, trip.getDistance(), 0.002);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        assertTrue(((TextView) item.findViewById(R.id.track_kilometer)).getText().toString().startsWith("1.9"));

        item.performClick();
        Intent detail = shadowOf(trips).getNextStartedActivity();
        assertEquals(TravelTrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric only recorded the detail intent, so the page is opened from it here.
        AppCompatActivity page = (AppCompatActivity) open(TravelTrackDetailActivity.class, detail);
        // A one-element array holds the map because the callback lambda can capture only
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(m -> map[0] = m);
        // The drawing is complete once both end markers are on the map.
        waitUntil("trip drawn", 10, () -> map[0] != null && map[0].getMarkers().size() == 2);

        // one segment per pair of fixes, a marker at each end
        assertEquals(2, map[0].getPolylines().size());
        // The start marker sits at 35°40' = 35 + 40/60 = 35.666667; the end sits at 35°41' =
        // 35.683333 and 139°45' = 139.75.
        Marker start = map[0].getMarkers().get(0);
        Marker end = map[0].getMarkers().get(1);
        assertEquals(35.666667, start.getPosition().latitude, 1e-6);
        assertEquals(35.683333, end.getPosition().latitude, 1e-6);
        assertEquals(139.75, end.getPosition().longitude, 1e-6);
    }

    /** A trip without photos can only share its map: the photo choice is off, the map goes out as a picture. */
    @Test
    public void theMapOfATripWithoutPhotosIsSharedAsAPicture() throws Exception {
        Activity trips = syncedTrips();
        RecyclerView list = trips.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(rowOf((TrackAdapter) list.getAdapter())).itemView.performClick();
        Activity page = open(TravelTrackDetailActivity.class, shadowOf(trips).getNextStartedActivity());
        // Advances the main looper by one second so posted and delayed work on the new page runs
        // before the share tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        page.findViewById(R.id.ll_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        // The trip has no photos, so the confirm choice is disabled; cancel is the map-only path.
        assertTrue(!choice.findViewById(R.id.two_button_confirm).isEnabled());
        choice.findViewById(R.id.two_button_cancel).performClick();
        final Intent[] shared = new Intent[1];
        // The chooser intent is started asynchronously, so it is polled until Robolectric records
        // it.
        waitUntil("map shared", 10, () -> (shared[0] = shadowOf(page).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, shared[0].getAction());
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString().endsWith(".JPG"));
        // read returns -1 on an empty stream, so reading at least one byte shows the picture was
        // written and resolves.
        assertTrue(page.getContentResolver().openInputStream(picture).read() >= 0);
    }

    /** A trip with photos shares a card: two of its photos, picked on the trip's chooser, go out with the map as one picture. */
    @Test
    public void aTripCardWithTwoPhotosIsSharedAsOnePicture() throws Exception {
        Activity trips = syncedTrips();
        RecyclerView list = trips.findViewById(R.id.recyclerView);
        int row = rowOf((TrackAdapter) list.getAdapter());
        TrackBean trip = ((TrackAdapter) list.getAdapter()).getItem(row);
        // two photos taken half a minute into the trip
        for (String name : new String[]{"_A.JPG", "_B.JPG"}) {
            // Each photo is a 64 × 48 JPEG written to the cache folder, named after the trip and
            // registered through insertEditData.
            File file = new File(AppApplication.getInstance().getCacheDir(), tripName + name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ResourceBean photo = new ResourceBean(file.getPath());
            photo.setFileName(file.getName());
            photo.setType(1);
            // Keeps the first 17 characters of the start time, through the minute and its colon in
            // a yyyy-MM-dd HH:mm:ss form, and sets the seconds to 30.
            photo.setOriginalFileCreateTime(trip.getStartTime().substring(0, 17) + "30");
            DeviceDataManager.getInstance().insertEditData(photo);
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Activity page = open(TravelTrackDetailActivity.class, shadowOf(trips).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.ll_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm, now enabled because the trip has photos, leads to the card page.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_confirm).performClick();
        Activity card = open(TravelTrackDetailShareActivity.class, shadowOf(page).getNextStartedActivity());

        // The add-photo tap only records the picker intent; the picker is opened from it, and that
        // same intent is later used as the request when the result comes back.
        card.findViewById(R.id.add_pic_button).performClick();
        Intent choose = shadowOf(card).getNextStartedActivity();
        Activity chooser = open(TravelTrackChoosePicActivity.class, choose);
        RecyclerView grid = chooser.findViewById(R.id.imageList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Both photos belong to the trip, so the picker lists exactly two.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Tapping a thumbnail selects that photo.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_track_resource_thumb).performClick();
        }
        chooser.findViewById(R.id.confirmBottomLayout).performClick();
        // Robolectric does not return results by itself, so the picker's result intent is
        // delivered to the card as if the picker had closed with RESULT_OK.
        shadowOf(card).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The card now lists the two chosen photos.
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        card.findViewById(R.id.ll_title_right).performClick();
        final Intent[] shared = new Intent[1];
        waitUntil("card shared", 10, () -> (shared[0] = shadowOf(card).getNextStartedActivity()) != null);
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is served through the app's FileProvider, whose cached roots setUp clears
        // for each test.
        assertEquals(card.getPackageName() + ".fileprovider", picture.getAuthority());
        assertTrue(card.getContentResolver().openInputStream(picture).read() >= 0);
    }

    @Test
    public void theSyncTapFetchesTheTripsWhileLocationPermissionIsDenied() throws Exception {
        // synced just now, so opening the page does not sync by itself
        AppApplication.getInstance().setLastSyncTime(System.currentTimeMillis());
        Activity trips = open(TravelTrackActivity.class, null);
        TrackAdapter adapter = (TrackAdapter) ((RecyclerView) trips.findViewById(R.id.recyclerView)).getAdapter();
        // A second of looper time without a sync leaves the trip unlisted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, rowOf(adapter));

        // a minute later, with the location permission taken back
        AppApplication.getInstance().setLastSyncTime(System.currentTimeMillis() - 60000L);
        // Location permission is refused, so the tap has to sync without it.
        shadowOf(AppApplication.getInstance()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The sync tap must bring the trip in; it gets up to 40 s to appear.
        trips.findViewById(R.id.my_center_sync_layout).performClick();
        waitUntil("trip synced after the tap", 40, () -> rowOf(adapter) >= 0);
    }

    @Test
    public void aCheckedTripIsDeletedAfterTheConfirmation() throws Exception {
        Activity trips = syncedTrips();
        RecyclerView list = trips.findViewById(R.id.recyclerView);
        TrackAdapter adapter = (TrackAdapter) list.getAdapter();
        // The synced trip has a local copy of its file, which the deletion must remove.
        File local = new File(adapter.getItem(rowOf(adapter)).getOriginalUrlLocal());
        assertTrue(local.isFile());

        // Edit mode makes a row tap check the trip rather than open it; the list is laid out again
        // so its rows are rebound for the new mode.
        trips.findViewById(R.id.my_center_edit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(rowOf(adapter)).itemView.performClick();
        trips.findViewById(R.id.my_center_delete_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's right button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The result is checked right after the looper is drained: no row keeps the trip's name,
        // and the local file is gone.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(!tripName.equals(adapter.getItem(i).getFileName()));
        }
        assertTrue(!local.exists());
    }
}
