package com.calnobex.dashcam.UI.Album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.DeviceSetInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.album.adapter.AlbumAdapter;
import com.calnobex.dashcam.device.request.DeviceHandle;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The album's jobs against the camera stand-in: sync the file list into the three tabs, download
 * an original, delete from the edit screen, save a filtered photo, save a video trimmed to a
 * chosen range, and play, save and delete a recording in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Given both to the phone's Wi-Fi connection and to the stored device's MAC and device_mac
     * setting, so the network the phone is on matches the stored camera.
     */
    private static final String BSSID = "aa:bb:cc:00:00:0a";
    /**
     * Set once in startHosts; tests read its card for expected names and bytes, and setUp sets its
     * state again before each test.
     */
    private static CameraStub camera;
    private Context app;
    /**
     * Every controller built by open(), in opening order, for closePages to tear down after the
     * test.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startHosts() throws Exception {
        CloudStub.shared();
        camera = CameraStub.shared();
    }

    /** The phone is on the camera's Wi-Fi and the camera is set up. */
    @Before
    public void setUp() {
        camera.setSilent(false);
        camera.setCardState(1);
        camera.setMode("anba");
        app = AppApplication.getInstance();
        // External storage reports as mounted, and the connection info gets the same SSID and
        // BSSID as the device record below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("DASHCAM_0001");
        shadowOf(wifi).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Location and storage and media read permissions are granted up front, so no permission
        // request stops the pages.
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Location services are reported on as well, next to the location permissions.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // the camera's command set is known from the first connection and stored with it
        assertTrue(DeviceHandle.getInstance().detectDeviceType());
        // The record holds BSSID as its MAC, the SSID, a password, a firmware number and a device
        // name, and goes into the app's data store.
        DeviceInfoBean known = new DeviceInfoBean();
        known.setMac(BSSID);
        known.setSsid("DASHCAM_0001");
        known.setPwd("12345678");
        CoDeviceHFWInfoBean firmware = new CoDeviceHFWInfoBean();
        firmware.setFirmNum("P010204");
        known.setFWInfoBean(firmware);
        DeviceSetInfoBean settings = new DeviceSetInfoBean();
        settings.setDeviceName("Dashcam");
        known.setDeviceSetInfoBean(settings);
        AppDataManager.getInstance(app).insertDeviceInfo(known);
        // The settings name BSSID as the device MAC and set the three connection flags and the
        // download-toast flag to true.
        ComponentManager.getInstance(app).putString("device_mac", BSSID);
        ComponentManager.getInstance(app).putBoolean("is_initdevice", true);
        ComponentManager.getInstance(app).putBoolean("is_real_connect_success", true);
        ComponentManager.getInstance(app).putBoolean("is_show_moviedownloadtoast", true);
        // The downloading flag and a last sync time of 0 are set on the application object before
        // any page opens.
        AppApplication.getInstance().setDownloading(true);
        AppApplication.getInstance().setLastSyncTime(0);
    }

    @After
    public void closePages() {
        // Each page goes through pause, stop and destroy, in the order open() built them.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls on the test thread, since the sync and downloads finish on background work that posts
     * its results to the main looper.
     */
    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        // With seconds = 30 the deadline is now + 30000 ms; with the 50 ms sleep that gives
        // roughly 600 polls at most.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            // The clock is checked only after done returned false, so a condition met on the last
            // poll before the deadline still passes.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // Running the main looper lets posted UI updates land, which done usually reads from
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the page through create, start, resume and visible; the idle after it runs
        // what those steps posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static AlbumFilterBean defaultFilter() {
        // Each of the four filter flags is set to true; the data-store reads below all pass this
        // same filter.
        AlbumFilterBean filter = new AlbumFilterBean();
        filter.setSortTimeType(true);
        filter.setResourceAllType(true);
        filter.setStatusAllType(true);
        filter.setScreenAllType(true);
        return filter;
    }

    /** The file rows of a tab's list, without the date and footer rows. */
    private static List<ResourceBean> files(Activity activity, int recycler) {
        List<ResourceBean> files = new ArrayList<>();
        RecyclerView list = activity.findViewById(recycler);
        // A missing list or adapter gives an empty list, so waitUntil can poll before the tab has
        // built its list.
        if (list == null || list.getAdapter() == null) {
            return files;
        }
        for (ResourceBean bean : ((AlbumAdapter) list.getAdapter()).getDataList()) {
            // Rows of show type 1001 or 1002 and footer rows are not files and are left out.
            if (bean.getShowType() != 1001 && bean.getShowType() != 1002 && !bean.isFoot()) {
                files.add(bean);
            }
        }
        return files;
    }

    private static List<String> namesIn(String folder) {
        List<String> names = new ArrayList<>();
        // Drops what follows the last dot: SNAPSHOT/20240501_080000_F.JPG gives 20240501_080000_F.
        for (File f : new File(camera.getCard(), folder).listFiles()) {
            names.add(f.getName().substring(0, f.getName().lastIndexOf('.')));
        }
        // Both namesIn and namesOf sort in natural order, so they compare equal whatever order the
        // folder or the adapter gives.
        names.sort(null);
        return names;
    }

    private static List<String> namesOf(List<ResourceBean> beans) {
        List<String> names = new ArrayList<>();
        for (ResourceBean bean : beans) {
            names.add(bean.getFileName());
        }
        names.sort(null);
        return names;
    }

    /** Opens the album tab and syncs it with the camera through its sync button. */
    private Activity syncedAlbum() throws Exception {
        Activity main = open(MainActivity.class, null);
        // Switches to the album tab; the idle lets that tab's views appear before its sync button
        // is tapped.
        main.findViewById(R.id.ll_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.download_icon).performClick();
        // Done once the photo tab holds at least one file row, within 30 s.
        waitUntil("snapshots listed", 30, () -> !files(main, R.id.album_smartvideo_recycler).isEmpty());
        return main;
    }

    @Test
    public void syncListsTheCamerasFilesByDateInTheirTabs() throws Exception {
        Activity main = syncedAlbum();
        List<ResourceBean> rows = ((AlbumAdapter) ((RecyclerView) main.findViewById(R.id.album_smartvideo_recycler)).getAdapter()).getDataList();
        // The list opens with a row of show type 1001, which files() leaves out, before the first
        // file row.
        assertEquals(1001, rows.get(0).getShowType());
        // Exactly the photos in the card's SNAPSHOT folder are listed.
        assertEquals(namesIn("SNAPSHOT"), namesOf(files(main, R.id.album_smartvideo_recycler)));

        // the page drops a tap that comes within 500 ms of the one before
        Thread.sleep(600);
        main.findViewById(R.id.tab1_layout).performClick();
        // all but the clip the camera is still recording (its newest front clip)
        List<String> recorded = namesIn("MOVIE");
        // The greatest front-clip name by String order is dropped; if no name ended in _F, get()
        // would throw.
        recorded.remove(recorded.stream().filter(name -> name.endsWith("_F")).max(String::compareTo).get());
        // Waits for the exact count, since the rows arrive while the list is still filling.
        waitUntil("recordings listed", 20, () -> files(main, R.id.album_emrvideo_recycler).size() == recorded.size());
        assertEquals(recorded, namesOf(files(main, R.id.album_emrvideo_recycler)));
        // newest first
        List<ResourceBean> movies = files(main, R.id.album_emrvideo_recycler);
        // Only the first and last rows' create-time strings are compared, not each neighbouring
        // pair.
        assertTrue(movies.get(0).getOriginalFileCreateTime().compareTo(movies.get(movies.size() - 1).getOriginalFileCreateTime()) >= 0);

        Thread.sleep(600);
        main.findViewById(R.id.tab2_layout).performClick();
        waitUntil("emergency clips listed", 20, () -> !files(main, R.id.album_localvideo_recycler).isEmpty());
        // The emergency tab lists exactly the card's EMERGENCY folder.
        assertEquals(namesIn("EMERGENCY"), namesOf(files(main, R.id.album_localvideo_recycler)));
    }

    @Test
    public void aPhotoWithoutACreateTimeIsListedBesideTheDatedOnes() throws Exception {
        // A three-byte local file stands for a photo on the phone; its row goes into the edit data
        // with no create time set.
        File local = new File(AppDirectories.getInstance().getSnapshotDir(false), "PHOTO0001.JPG");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        ResourceBean undated = new ResourceBean();
        undated.setFileName("PHOTO0001");
        undated.setClassify(0);
        undated.setType(1);
        undated.setFromWhere(1);
        undated.setOriginalUrlLocal(local.getPath());
        undated.setThumbUrlLocal(local.getPath());
        DeviceDataManager.getInstance().insertEditData(undated);

        Activity main = syncedAlbum();
        // Expected: the card's photos plus PHOTO0001, sorted like namesOf.
        List<String> expected = namesIn("SNAPSHOT");
        expected.add("PHOTO0001");
        expected.sort(null);
        assertEquals(expected, namesOf(files(main, R.id.album_smartvideo_recycler)));
    }

    @Test
    public void downloadPutsTheOriginalInTheAppsAlbumFolder() throws Exception {
        Activity main = syncedAlbum();
        ResourceBean photo = files(main, R.id.album_smartvideo_recycler).get(0);
        File local = new File(photo.getOriginalUrlLocal());
        // Removing the local copy makes the download fetch it again, so the size check below can
        // only pass by a new download.
        local.delete();
        // scrolled into view, as a person would
        RecyclerView list = main.findViewById(R.id.album_smartvideo_recycler);
        // RecyclerView binds only rows near the visible area; scrolling to the photo makes its row
        // exist for the tag lookup.
        list.scrollToPosition(((AlbumAdapter) list.getAdapter()).getDataList().indexOf(photo));
        shadowOf(Looper.getMainLooper()).idle();
        // The row is found by a tag equal to its file name, and its download area is tapped.
        list.findViewWithTag(photo.getFileName()).findViewById(R.id.downloadedFrameLayout).performClick();
        // Done when the local file reaches the card copy's length; the bytes are compared after.
        waitUntil("original downloaded", 30, () -> local.isFile() && local.length() == new File(camera.getCard(), "SNAPSHOT/" + photo.getFileName() + ".JPG").length());
        // The download lands under the app's snapshot directory.
        assertTrue(local.getPath().startsWith(AppDirectories.getInstance().getSnapshotDir(false)));
        assertArrayEquals(Files.readAllBytes(new File(camera.getCard(), "SNAPSHOT/" + photo.getFileName() + ".JPG").toPath()),
                Files.readAllBytes(local.toPath()));
    }

    /** A recording only on the camera opens a download prompt: Cancel leaves it there, Download fetches it. */
    @Test
    public void theDownloadPromptOfACameraOnlyRecordingDownloadsIt() throws Exception {
        Activity main = syncedAlbum();
        Thread.sleep(600);
        main.findViewById(R.id.tab1_layout).performClick();
        waitUntil("recordings listed", 20, () -> !files(main, R.id.album_emrvideo_recycler).isEmpty());
        ResourceBean movie = files(main, R.id.album_emrvideo_recycler).get(0);
        assertEquals(0, movie.getHaveSmallVideoPath());
        File local = new File(movie.getOriginalUrlLocal());
        // The local file is deleted so the Cancel round can check that nothing was downloaded.
        local.delete();
        RecyclerView list = main.findViewById(R.id.album_emrvideo_recycler);
        list.scrollToPosition(((AlbumAdapter) list.getAdapter()).getDataList().indexOf(movie));
        shadowOf(Looper.getMainLooper()).idle();
        // Two rounds, left button then right: each taps the row, expects the prompt with the
        // download message, taps the button and expects the prompt closed.
        for (int button : new int[]{R.id.btn_dialog_left, R.id.btn_dialog_right}) {
            // The row is looked up again each round and its view holder's item view tapped.
            list.findContainingViewHolder(list.findViewWithTag(movie.getFileName())).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertEquals(app.getString(R.string.string_115_album_download_hide),
                    ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
            prompt.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
            if (button == R.id.btn_dialog_left) {
                // One second after Cancel the file must still be absent.
                Thread.sleep(1000);
                assertFalse(local.exists());
            }
        }
        File original = new File(camera.getCard(), "MOVIE/" + movie.getFileName() + ".MP4");
        // After the Download round the local file must reach the card copy's length and then match
        // its bytes.
        waitUntil("recording downloaded", 30, () -> local.isFile() && local.length() == original.length());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void deleteRemovesTheRowsAndFiles() throws Exception {
        Activity main = syncedAlbum();
        ResourceBean photo = files(main, R.id.album_smartvideo_recycler).get(0);
        File local = new File(photo.getOriginalUrlLocal());
        local.getParentFile().mkdirs();
        // Three bytes give the delete a local file to remove.
        Files.write(local.toPath(), new byte[]{1, 2, 3});

        Thread.sleep(600);
        main.findViewById(R.id.edit_button).performClick();
        // The tap only records the start intent; the test builds the editor itself from that
        // intent.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = open(AlbumEditActivity.class, edit);
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        // The grid is measured and laid out at 1080 × 1920 px so that it binds its cells and the
        // photo's cell can be found by tag.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View cell = grid.findViewWithTag(photo.getFileName());
        // The cell's check area selects the photo before delete is tapped.
        grid.findContainingViewHolder(cell).itemView.findViewById(R.id.check_area).performClick();
        editor.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog carries out the delete.
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        // The editor finishing marks the end of the delete.
        waitUntil("editor closed", 20, editor::isFinishing);

        assertFalse(local.exists());
        // No snapshot row read back with the default filter keeps the deleted name.
        for (ResourceBean left : DeviceDataManager.getInstance().getSnapshotDataList(defaultFilter(), 0, 500, 0, null)) {
            assertFalse(left.getFileName().equals(photo.getFileName()));
        }
    }

    @Test
    public void aFilteredPhotoIsSavedAsANewAlbumItem() throws Exception {
        File source = new File(AppDirectories.getInstance().getSnapshotDir(true), "20240501_080000_F.JPG");
        Bitmap noise = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Seeded with 7, the 640 × 480 noise is the same each run; noise keeps the JPEG large, so
        // the filtered copy is expected to pass the 10 × 1024 = 10240 byte check.
        Random random = new Random(7);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(source)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ResourceBean photo = new ResourceBean();
        photo.setFileName("20240501_080000_F");
        photo.setType(1);
        photo.setOriginalUrlLocal(source.getPath());
        // A one-element array lets the callback lambda hand back the saved item.
        final ResourceBean[] saved = new ResourceBean[1];
        Activity main = open(MainActivity.class, null);
        // start() only issues the intent; the editor is opened from it on the next line.
        AlbumImageEditActivity.start(main, photo, object -> saved[0] = (ResourceBean) object);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity editor = open(AlbumImageEditActivity.class, intent);

        RecyclerView filters = editor.findViewById(R.id.recyclerview);
        // Measured at 1080 × 300 so the filter list makes its children; the second one is tapped.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        filters.getChildAt(1).performClick();
        editor.findViewById(R.id.save).performClick();
        waitUntil("filtered photo saved", 20, () -> saved[0] != null);

        File file = new File(saved[0].getOriginalUrlLocal());
        assertTrue(file.isFile());
        // At least 10240 bytes.
        assertTrue(file.length() >= 10 * 1024);
        assertTrue(editor.isFinishing());
        List<String> names = namesOf(DeviceDataManager.getInstance().getSnapshotDataList(defaultFilter(), 0, 500, 0, null));
        // The saved item also shows among the snapshot rows read from the data store.
        assertTrue(names.contains(saved[0].getFileName()));
    }

    @Test
    public void aTrimmedVideoIsSavedAsANewAlbumItem() throws Exception {
        File source = new File(AppDirectories.getInstance().getMovieDir(true), "20240501_090000_F.MP4");
        // 8192 seeded random bytes are not a real video; the shadow retriever reports a duration
        // of 30000 ms for this path.
        byte[] body = new byte[8192];
        new Random(3).nextBytes(body);
        Files.write(source.toPath(), body);
        ShadowMediaMetadataRetriever.addMetadata(source.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ResourceBean video = new ResourceBean();
        video.setFileName("20240501_090000_F");
        video.setType(2);
        video.setClassify(1);
        video.setOriginalUrlLocal(source.getPath());
        final ResourceBean[] saved = new ResourceBean[1];
        Activity main = open(MainActivity.class, null);
        AlbumVideoEditActivity.start(main, video, 1, object -> saved[0] = (ResourceBean) object);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity editor = open(AlbumVideoEditActivity.class, intent);

        // a finger drags the left handle a third of the way along the strip: the cut starts at 10 s
        View handle = editor.findViewById(R.id.left_handle_ll);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float y = at[1] + handle.getHeight() / 2f;
        float x = editor.getResources().getDisplayMetrics().widthPixels / 3f;
        View window = editor.getWindow().getDecorView();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: the finger
        // goes down just inside the handle's left edge at its vertical middle, moves at 50 ms and
        // lifts at 100 ms at a third of the screen width.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        // A third of 30000 ms is 10000 ms: shown as 0:10 and set as the player's position.
        assertEquals("0:10", ((TextView) editor.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals(10000, ((VideoView) editor.findViewById(R.id.ijk_videoedit)).getCurrentPosition());

        editor.findViewById(R.id.tv_imageedit_save).performClick();
        waitUntil("trimmed video saved", 20, () -> saved[0] != null);

        File file = new File(saved[0].getOriginalUrlLocal());
        assertTrue(file.isFile());
        // The saved file must hold exactly the 8192 source bytes.
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertTrue(editor.isFinishing());
        List<String> names = namesOf(DeviceDataManager.getInstance().getRecordDataList(defaultFilter(), 0, 500, 0, null));
        // The saved item shows among the recording rows read from the data store.
        assertTrue(names.contains(saved[0].getFileName()));
    }

    @Test
    public void theVideoPreviewPlaysSavesAndDeletesADownloadedRecording() throws Exception {
        Activity main = syncedAlbum();
        Thread.sleep(600);
        main.findViewById(R.id.tab1_layout).performClick();
        waitUntil("recordings listed", 20, () -> !files(main, R.id.album_emrvideo_recycler).isEmpty());
        ResourceBean movie = files(main, R.id.album_emrvideo_recycler).get(0);
        File local = new File(movie.getOriginalUrlLocal());
        local.getParentFile().mkdirs();
        // A local copy of the card's recording makes the preview play from the phone's path.
        Files.copy(new File(camera.getCard(), "MOVIE/" + movie.getFileName() + ".MP4").toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        RecyclerView list = main.findViewById(R.id.album_emrvideo_recycler);
        list.scrollToPosition(((AlbumAdapter) list.getAdapter()).getDataList().indexOf(movie));
        shadowOf(Looper.getMainLooper()).idle();
        list.findContainingViewHolder(list.findViewWithTag(movie.getFileName())).itemView.performClick();
        Intent[] started = new Intent[1];
        // Each poll stores what getNextStartedActivity returned, so the intent that ended the wait
        // is the one opened.
        waitUntil("preview started", 20, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Activity browse = open(AlbumBrowseActivity.class, started[0]);

        // the recording plays by itself; it is saved to the gallery, then deleted
        ViewPager pager = browse.findViewById(R.id.view_pager);
        // The current page is found by an id equal to its position in the pager.
        VideoView video = pager.findViewById(pager.getCurrentItem()).findViewById(R.id.ijk_albumbrowse_video);
        assertEquals(local.getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        Thread.sleep(600);
        browse.findViewById(R.id.snapshot_button).performClick();
        waitUntil("saved", 20, () -> ShadowToast.getTextOfLatestToast() != null);
        // The message names the Movies folder and the local file name.
        assertEquals("Saved to Movies/" + local.getName(), ShadowToast.getTextOfLatestToast());
        // a gallery that refuses the new entry (a full phone): no "saved" message this time
        int toasts = ShadowToast.shownToastCount();
        // Registered under MediaStore.AUTHORITY, RefusingGallery takes the media store calls that
        // follow.
        Robolectric.setupContentProvider(RefusingGallery.class, MediaStore.AUTHORITY);
        Thread.sleep(600);
        browse.findViewById(R.id.snapshot_button).performClick();
        waitUntil("gallery asked", 20, () -> RefusingGallery.asked);
        // The pause and idle give a message that would follow the refused insert time to be posted
        // before counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        Thread.sleep(600);
        // The page count before the delete; after the confirm it must drop by one and the local
        // file be gone.
        int shown = pager.getAdapter().getCount();
        browse.findViewById(R.id.record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitUntil("recording deleted", 20, () -> !local.exists() && pager.getAdapter().getCount() == shown - 1);
    }

    /** A media store that holds nothing and takes no new entry. */
    public static class RefusingGallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider, and volatile because insert may run on
         * another thread than the one polling it.
         */
        static volatile boolean asked;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null cursor: the store holds no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Marks that a save reached the store.
            asked = true;
            // A null Uri: the new entry is refused.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // No row is ever updated.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No row is ever deleted.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
