/*
 * Drives the saved-cameras list and its storage page under Robolectric against one shared
 * database, which is seeded before each test with two cameras, the first of them current. Pages
 * are opened through open(), which records each controller so that closePages can tear the pages
 * down after the test. The app produces some results off the main thread, so waitUntil polls for
 * them and runs the main looper between polls. Outcomes are read back from the device_mac
 * preference and from the app and device data managers, not only from views.
 */
package com.calnobex.dashcam.UI.MyCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Me, My device: the saved cameras, switching the current one, and deleting one with its album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class MyDeviceTest {
    /**
     * Seeded as the current camera; its list row shows the MAC without colons, aabbcc000003.
     */
    private static final String CURRENT = "aa:bb:cc:00:00:03";
    /**
     * Seeded but never made current: the row a tap switches to, the camera whose settings tap must
     * start nothing, and the camera that gets deleted.
     */
    private static final String OTHER = "aa:bb:cc:00:00:04";
    private Context app;
    /**
     * Controllers of the pages this test opened; JUnit builds a new instance for each test, so the
     * list holds only this test's pages.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = AppApplication.getInstance();
        // Stores both cameras with nothing but a MAC, then marks CURRENT as current through the
        // device_mac preference that the tests read back later.
        for (String mac : new String[]{CURRENT, OTHER}) {
            DeviceInfoBean device = new DeviceInfoBean();
            device.setMac(mac);
            AppDataManager.getInstance(app).insertDeviceInfo(device);
        }
        ComponentManager.getInstance(app).putString("device_mac", CURRENT);
    }

    @After
    public void closePages() {
        // Takes each opened page through pause, stop and destroy so that no page stays live into
        // the next test.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls done until it returns true and fails with "timed out: " plus what once the deadline
     * passes; seconds 10 puts the deadline 10000 ms ahead. Each round runs the queued main-looper
     * tasks, which Robolectric otherwise leaves waiting, then sleeps 50 ms so background work can
     * move on.
     */
    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A photo of the camera's album with both its files on the phone. */
    private ResourceBean downloaded(String name, int classify) throws Exception {
        // Each call gets its own temporary folder, so the two photos never collide; the original
        // holds 2048 zero bytes and the T_-prefixed thumbnail holds 64.
        File dir = Files.createTempDirectory("album").toFile();
        File original = new File(dir, name);
        File thumb = new File(dir, "T_" + name);
        Files.write(original.toPath(), new byte[2048]);
        Files.write(thumb.toPath(), new byte[64]);
        ResourceBean bean = new ResourceBean();
        bean.setFileName(name);
        bean.setClassify(classify);
        bean.setFromWhere(2);
        bean.setType(1);
        bean.setOriginalUrl("http://camera/CARDV/SNAPSHOT/" + name);
        bean.setOriginalUrlLocal(original.getPath());
        bean.setThumbUrlLocal(thumb.getPath());
        // Only the original's size is recorded; two such photos make 2 × 2048 = 4096 bytes, the
        // 4.00K the storage page is expected to show.
        bean.setOriginalSize(original.length());
        bean.setOriginalFileCreateTime("2024-01-01 12:00:00");
        return bean;
    }

    @Test
    public void rowsSwitchTheCurrentCameraAndItsNameOpensItsStorage() throws Exception {
        Activity devices = open(MyDeviceActivity.class, null);
        RecyclerView list = devices.findViewById(R.id.rv_my_device_mine);
        // The adapter is filled by main-looper work, so the queue is drained before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // the current camera is listed first
        assertEquals(CURRENT.replace(":", ""), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_device_mac)).getText().toString());

        // Tapping the second row, OTHER, makes it current; the switch completes asynchronously, so
        // the preference is polled rather than checked at once.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil("current camera switched", 10, () -> OTHER.equals(ComponentManager.getInstance(app).getString("device_mac")));

        Thread.sleep(600);
        // Tapping the name area of row 0, rather than the row itself, asks for the storage page of
        // that row's camera, passed in the selectMac extra.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_device_name_container).performClick();
        // Robolectric only records the intent a page tries to start; getNextStartedActivity
        // returns it, or null when nothing was started.
        Intent storage = shadowOf(devices).getNextStartedActivity();
        assertNotNull(storage);
        assertEquals(MyDeviceManagementActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals(CURRENT, storage.getStringExtra("selectMac"));
    }

    @Test
    public void onlyTheConnectedCamerasStorageOpensItsSettings() throws Exception {
        AppApplication.getInstance().setDownloading(true);
        // OTHER is not the current camera, so its settings tap must start nothing; CURRENT's tap
        // must start the settings page.
        for (String mac : new String[]{OTHER, CURRENT}) {
            Activity storage = open(MyDeviceManagementActivity.class,
                    new Intent(app, MyDeviceManagementActivity.class).putExtra("selectMac", mac));
            // The total-size text stays empty until the page has loaded, so it serves as the ready
            // signal before the tap.
            waitUntil("page ready", 10, () -> !((TextView) storage.findViewById(R.id.tv_total_size)).getText().toString().isEmpty());
            storage.findViewById(R.id.layout_device_settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(storage).getNextStartedActivity();
            if (mac.equals(OTHER)) {
                assertNull(next);
            } else {
                assertEquals(DeviceSetActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void deletingACameraRemovesItsRowsAndFiles() throws Exception {
        List<ResourceBean> album = new ArrayList<>();
        album.add(downloaded("20240101_120000_F.JPG", 0));
        album.add(downloaded("20240101_120100_F.MP4", 1));
        // The album rows are written through a manager built for OTHER, then read back through the
        // shared instance, filtered by OTHER's MAC, to confirm both rows landed.
        DeviceDataManager otherData = new DeviceDataManager(OTHER);
        for (ResourceBean bean : album) {
            otherData.insertSnapshotData(bean);
        }
        assertEquals(2, DeviceDataManager.getInstance().getAlbumStorageData(3, OTHER).size());

        Intent intent = new Intent(app, MyDeviceManagementActivity.class).putExtra("selectMac", OTHER);
        Activity storage = open(MyDeviceManagementActivity.class, intent);
        // The page is ready once both originals are counted: 4096 bytes shown as 4.00K.
        waitUntil("sizes shown", 10, () -> ((TextView) storage.findViewById(R.id.tv_total_size)).getText().toString().equals("4.00K"));

        // Delete-all opens a confirmation dialog; its right button is checked to carry the delete
        // label before it is pressed.
        storage.findViewById(R.id.layout_delete_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button delete = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right);
        assertEquals(app.getString(R.string.delete), delete.getText().toString());
        delete.performClick();

        // Deletion finishes asynchronously, so each result is polled on its own: the page
        // finishing, the camera row going, both files of each photo going and the album rows
        // emptying.
        waitUntil("storage page closed", 10, storage::isFinishing);
        waitUntil("camera removed", 10, () -> AppDataManager.getInstance(app).getDevieInfo(OTHER) == null);
        for (ResourceBean bean : album) {
            waitUntil(bean.getFileName() + " deleted", 10, () -> !new File(bean.getOriginalUrlLocal()).exists()
                    && !new File(bean.getThumbUrlLocal()).exists());
        }
        waitUntil("album rows deleted", 10, () -> DeviceDataManager.getInstance().getAlbumStorageData(3, OTHER).isEmpty());
        // Deleting OTHER must leave CURRENT both current and stored.
        assertEquals(CURRENT, ComponentManager.getInstance(app).getString("device_mac"));
        assertFalse(AppDataManager.getInstance(app).getDevieInfo(CURRENT) == null);
    }
}
