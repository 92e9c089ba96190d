/*
 * Drives the camera settings screen and its option screens in Robolectric against the shared
 * CameraStub. Each test checks that a value reaches the camera and is shown again when read back.
 * setUp resets the stub, reports the camera's Wi-Fi as the phone's connection, detects the command
 * set, stores a device record with firmware numbers and marks the camera as set up. Pages are
 * opened by catching the intent the previous page started and building it with open. Every
 * controller goes into `opened`, and closePages tears each one down and deletes the stored record.
 * Because replies arrive on other threads, waitUntil polls while draining the main looper.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Views.SwitchView;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.settings.presenter.WifiNamePresenter;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordPresenter;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordSavePresenter;
import com.calnobex.dashcam.devicesettings.DeviceSettingsPresenter;
import com.calnobex.stubs.CameraStub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The camera settings screen and its option screens against the camera stand-in: each setting
 * changed from its screen reaches the camera and reads back on the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class DeviceSettingsTest {
    /**
     * Serves as the fake BSSID of the connected Wi-Fi, as the MAC of the stored record and as the
     * device_mac preference; closePages deletes the record by it, so these uses must stay equal.
     */
    private static final String MAC = "aa:bb:cc:00:00:02";
    /**
     * One stub for the whole class; setUp resets it before each test, so tests share the process
     * but not each other's settings.
     */
    private static CameraStub camera;
    private Context app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = CameraStub.shared();
    }

    /** On the camera's Wi-Fi, the camera set up, with a firmware that has the extra settings. */
    @Before
    public void setUp() {
        // The failure test turns the camera silent; clearing it here as well keeps later tests
        // independent of the order tests run in.
        camera.setSilent(false);
        camera.setCardState(1);
        camera.reset();
        camera.setMode("anba");
        app = AppApplication.getInstance();
        // Robolectric's WifiManager will report this SSID and BSSID as the current connection,
        // which is how the app sees the phone on the camera's Wi-Fi.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("DASHCAM_0001");
        shadowOf(wifi).setBSSID(MAC);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // the camera's command set is stored with it
        assertTrue(DeviceHandle.getInstance().detectDeviceType());
        // The firmware device number stored here is what the info page shows at the end of
        // optionScreensReachTheCameraAndReadBack; it comes from this record, not from the camera.
        DeviceInfoBean known = new DeviceInfoBean();
        known.setMac(MAC);
        known.setSsid("DASHCAM_0001");
        CoDeviceHFWInfoBean firmware = new CoDeviceHFWInfoBean();
        firmware.setFirmDeviceNum("P010204");
        firmware.setFirmVersionOut("010300");
        known.setFWInfoBean(firmware);
        AppDataManager.getInstance(app).insertDeviceInfo(known);
        // These preferences name the stored camera as current and mark it as already set up, so
        // the settings screen is reached without the first-connection steps.
        ComponentManager.getInstance(app).putString("device_mac", MAC);
        ComponentManager.getInstance(app).putBoolean("is_initdevice", true);
    }

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Pause, stop and destroy follow the lifecycle order; each page is torn down in the
            // order it was opened.
            controller.pause().stop().destroy();
        }
        // the database outlives the test in this process: leave no camera to the next test class
        AppDataManager.getInstance(app).deleteDeviceData(MAC, 0);
    }

    private static void waitUntil(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        // For example, seconds = 10 gives a deadline 10000 ms ahead; with 50 ms sleeps that is at
        // most about 200 polls, fewer if the checks themselves take time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            // The deadline is checked only after the condition fails, so a condition already true
            // returns at once without draining the looper.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // Runs the main-thread tasks that worker threads have posted, so results reach the
            // views before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the page through create, start, resume and visible, as a real launch
        // would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private Activity openFrom(Activity from, Class<? extends Activity> type) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // Robolectric records started intents instead of launching them; each poll consumes the
        // next recorded one, so this waits until the page has actually asked to start something.
        waitUntil(type.getSimpleName() + " started", 10, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Unlike a lenient search, the first intent started must be exactly the expected page, or
        // the test fails here.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    /** The settings screen, once it has read every setting (the name is read last). */
    private Activity openSettings() throws InterruptedException {
        // Only the page opened on the next line is driven by the test; the intent this call
        // records on the application is not used.
        DeviceSetActivity.start(app, null);
        Activity settings = open(DeviceSetActivity.class, new Intent(app, DeviceSetActivity.class));
        TextView name = settings.findViewById(R.id.tv_item_name);
        // Each poll reads the nickname from the camera again and compares it with the shown name;
        // the name row fills last, so once they match every other row has been filled.
        waitUntil("settings read", 20, () -> DeviceRequest.getAnBaSetInfo().getData().getNickname().equals(name.getText().toString()));
        // Flushes any tasks still posted after the last poll so later reads see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** A finger tap: a view that is not clickable ignores it, as on a phone. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the point
        // (1,1) lies inside the view. Unlike performClick, the touch path clicks only if the view
        // is clickable and enabled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings screen drops a second tap within half a second. */
    private static void pause() throws InterruptedException {
        // 600 ms clears the half-second window with 100 ms to spare.
        Thread.sleep(600);
    }

    /**
     * Cuts short a presenter's fixed wait after its request (the camera restarting its access
     * point, or settling): interrupts the pool thread sleeping in it, which the presenter allows.
     */
    private static void wake(Class<?> presenter) throws InterruptedException {
        // Polls for up to 10 s, because the presenter reaches its wait only after its request
        // returns.
        waitUntil(presenter.getSimpleName() + " waiting", 10, () -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = t.getValue();
                int caller = 0;
                // Skips the leading frames that belong to Thread itself, such as sleep; the first
                // frame after them is the code that called into Thread.
                while (caller < stack.length && stack[caller].getClassName().equals(Thread.class.getName())) {
                    caller++;
                }
                // caller > 0 means the thread is inside a Thread method and not just running
                // presenter code. startsWith also matches the presenter's inner and lambda
                // classes.
                if (caller > 0 && caller < stack.length && stack[caller].getClassName().startsWith(presenter.getName())) {
                    // Only the first matching thread is interrupted; returning true ends the wait.
                    t.getKey().interrupt();
                    return true;
                }
            }
            return false;
        });
    }

    private static RecyclerView list(View root) {
        // Depth-first search in child order: it returns the first RecyclerView found, or null when
        // the tree has none.
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(Activity page) {
        // Counts the adapter's items, including rows that are not laid out, so it holds for long
        // lists.
        return list(page.getWindow().getDecorView()).getAdapter().getItemCount();
    }

    private static void clickRow(Activity page, int row) {
        RecyclerView rows = list(page.getWindow().getDecorView());
        // Idling first lets the adapter bind and lay out its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must fit on screen.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_item).performClick();
    }

    /** Picks a row on an option screen; the camera takes it, the screen closes after its tip. */
    private void choose(Activity settings, int rowId, Class<? extends Activity> type, int row, String key, int value)
            throws InterruptedException {
        // The previous click on the settings screen may be less than half a second ago.
        pause();
        settings.findViewById(rowId).performClick();
        Activity option = openFrom(settings, type);
        clickRow(option, row);
        waitUntil(key + " on the camera", 10, () -> camera.getSetting(key) == value);
        waitUntil(type.getSimpleName() + " closed", 10, () -> {
            // idleFor moves the main looper's clock on by 500 ms each poll, so the page's delayed
            // close after its tip becomes due and runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return option.isFinishing();
        });
    }

    /** The camera's whole settings answer, as the app reads it (the Wi-Fi name is only there). */
    private static String settingsOnTheCamera() {
        // The host comes from the dashcam.host system property; a plain HTTP read bypasses the
        // app, so it shows what the camera itself holds.
        try (InputStream in = new URL("http://" + System.getProperty("dashcam.host") + "/?custom=1&cmd=6").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping the IOException in an AssertionError fails the test with its cause and
            // keeps the helper usable inside lambdas.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesReachTheCameraAndReadBack() throws Exception {
        // switch, camera setting
        Object[][] switches = {{R.id.sv_auto_lock, "parkmode"}, {R.id.sv_record_mode, "recordsound"},
                {R.id.sv_beep, "timelapse"}, {R.id.sv_audio, "asr"}, {R.id.sv_watermark, "indicator"},
                {R.id.sv_ir_led, "loudspeaker"}, {R.id.sv_gps, "gpstoggle"}, {R.id.sv_rear_camera, "near"},
                {R.id.sv_near_sensor, "irled"}, {R.id.sv_waterMark, "watermark"}};
        // Taken before any switch is touched, so the reset at the end can be compared with each
        // starting value.
        Map<String, Integer> defaults = new HashMap<>();
        for (Object[] s : switches) {
            defaults.put((String) s[1], camera.getSetting((String) s[1]));
        }
        Activity settings = openSettings();
        // night vision sits in its own row, not in the stop-recording one
        assertEquals(R.id.rl_deviceset_irled, ((View) settings.findViewById(R.id.sv_near_sensor).getParent()).getId());
        for (Object[] s : switches) {
            SwitchView view = settings.findViewById((Integer) s[0]);
            String key = (String) s[1];
            int before = camera.getSetting(key);
            // The shown state must match the camera before the click: opened exactly when the
            // value is 1.
            assertEquals(key + " shown", before == 1, view.isOpened());
            pause();
            // Dismissing the previous switch's result is needed, because the wait below checks the
            // latest dialog, and a still-showing older result would satisfy it at once.
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            view.performClick();
            // 1 - before flips the value: before 0 expects 1, before 1 expects 0.
            waitUntil(key + " on the camera", 10, () -> camera.getSetting(key) == 1 - before);
            if ("near".equals(key)) {
                // After the near switch, DeviceSettingsPresenter sleeps; waking it lets the result
                // dialog appear within the 10 s wait.
                wake(DeviceSettingsPresenter.class);
            }
            waitUntil(key + " result", 10, () -> ShadowDialog.getLatestDialog() instanceof QueryResult
                    && ShadowDialog.getLatestDialog().isShowing());
            // After the result, the switch keeps the new state: opened exactly when it started at
            // 0.
            assertEquals(key + " kept", before == 0, view.isOpened());
        }

        // A fresh settings page reads every value from the camera again, so a switch that only
        // changed on screen would show up as a mismatch here.
        Activity again = openSettings();
        for (Object[] s : switches) {
            assertEquals(s[1] + " read back", camera.getSetting((String) s[1]) == 1,
                    ((SwitchView) again.findViewById((Integer) s[0])).isOpened());
        }

        // stop recording, once confirmed
        again.findViewById(R.id.rel_stop_record).performClick();
        // The stop-recording prompt is an AlertDialog, unlike the reset prompt below, so it is
        // confirmed through its positive button.
        waitUntil("stop asked", 10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("recording stopped", 10, () -> !camera.isRecording());

        // reset the settings, once confirmed: the camera is back to its defaults, the screen closes
        pause();
        again.findViewById(R.id.rel_reset_rec_setting).performClick();
        waitUntil("reset asked", 10, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        // parkmode returning to its default is taken as the sign that the reset reached the
        // camera; all other switches are checked once the page has closed.
        waitUntil("camera reset", 10, () -> defaults.get("parkmode") == camera.getSetting("parkmode"));
        // The reset is followed by DeviceSettingsPresenter's wait, which is cut short so the
        // screen's close comes within the timeout.
        wake(DeviceSettingsPresenter.class);
        waitUntil("settings closed", 10, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return again.isFinishing();
        });
        for (Object[] s : switches) {
            // Casting to Integer makes assertEquals compare two objects against the map's boxed
            // default, not an int against an Object.
            assertEquals(s[1] + " reset", defaults.get(s[1]), (Integer) camera.getSetting((String) s[1]));
        }
    }

    @Test
    public void optionScreensReachTheCameraAndReadBack() throws Exception {
        Activity settings = openSettings();

        // Row 2 sends value 2, which the settings screen then shows as 720P30.
        choose(settings, R.id.rel_resolution, DeviceSetResolutionActivity.class, 2, "resolution", 2);
        waitUntil("resolution shown", 10, () -> text(settings, R.id.tv_resolution).equals("720P30"));

        // rows 1, 3 and 5 minutes: the third row
        choose(settings, R.id.rel_rec_time, DeviceSetRecTimeActivity.class, 2, "looprecord", 2);
        String minute = app.getString(R.string.dialog_set_auto_shutdown_minute);
        // The label is the number followed by a space and the localized minute word, so the
        // expected text is built the same way.
        waitUntil("loop length shown", 10, () -> text(settings, R.id.tv_item_rec_loop_time).equals("5 " + minute));

        // the levels are listed from high to low
        choose(settings, R.id.rel_gsensor, DeviceSetSensorActivity.class, 0, "gsensor", 3);
        // Row 0 sends value 3, and the screen shows the localized high label.
        waitUntil("g-sensor shown", 10, () -> text(settings, R.id.tv_item_gsensor).equals(app.getString(R.string.gsensor_high)));

        // Recorded first because the expected label depends on how many rows the page has, so the
        // wait below looks only for a change.
        String watermarkBefore = text(settings, R.id.tv_watermark_state);
        pause();
        settings.findViewById(R.id.rel_waterMark).performClick();
        Activity watermark = openFrom(settings, DeviceSetWaterMarkActivity.class);
        // the last row is "off" (0) with two choices and the highest level (2) with three
        int wanted = rows(watermark) == 2 ? 0 : 2;
        // The last index is rows - 1: with three rows it is index 2 and value 2; with two rows it
        // is index 1 and value 0.
        clickRow(watermark, rows(watermark) - 1);
        waitUntil("watermark on the camera", 10, () -> camera.getSetting("watermark") == wanted);
        waitUntil("watermark shown", 10, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !text(settings, R.id.tv_watermark_state).equals(watermarkBefore);
        });

        // Row 2 sends value 2, shown as 3 minutes.
        choose(settings, R.id.rel_screen_protect, DeviceSetScreenProtectActivity.class, 2, "screenprotect", 2);
        waitUntil("screen saver shown", 10, () -> text(settings, R.id.tv_record_length_text).equals("3 " + minute));

        // Row 1 sends value 1, shown as 1 followed by the localized unit.
        choose(settings, R.id.rel_long_driver, DeviceSetLongDriverActivity.class, 1, "longdriver", 1);
        waitUntil("long drive shown", 10, () -> text(settings, R.id.tv_long_driver).equals("1 " + app.getString(R.string.option_page_two_min)));

        choose(settings, R.id.rel_auto_shutdown, DeviceSetAutoshutdownActivity.class, 1, "autoshutdown", 1);
        waitUntil("auto shutdown shown", 10, () -> text(settings, R.id.tv_auto_shutdown).equals("1 " + minute));

        choose(settings, R.id.rel_user_manager, DeviceSetEquipmentLaActivity.class, 1, "language", 1);
        waitUntil("language shown", 10, () -> text(settings, R.id.tv_deviceset_enuipmentlanguage)
                .equals(app.getString(R.string.net_camera_record_driving_lisenceSec200)));

        choose(settings, R.id.rel_flicker, DeviceSetFlickerActivity.class, 1, "flicker", 1);
        waitUntil("flicker shown", 10, () -> text(settings, R.id.tv_flicker).equals("60Hz"));

        pause();
        settings.findViewById(R.id.rel_info).performClick();
        Activity info = openFrom(settings, DeviceSetInfoActivity.class);
        // The card size comes from the camera and needs a wait; the device number on the next line
        // was stored by setUp and is already there.
        waitUntil("card size shown", 10, () -> text(info, R.id.tv_deviceset_storage).equals("64G"));
        assertEquals("P010204", text(info, R.id.tv_deviceset_devicenum));
    }

    @Test
    public void aSettingTheCameraDoesNotTakeShowsAMarkAndKeepsThePageOpen() throws Exception {
        Activity settings = openSettings();
        // The current value picks a different row: if it is 2, row 1 is clicked, otherwise row 2,
        // so a value that changed would be noticed.
        int before = camera.getSetting("resolution");
        pause();
        settings.findViewById(R.id.rel_resolution).performClick();
        Activity option = openFrom(settings, DeviceSetResolutionActivity.class);
        // The camera is silenced only after the option page opened, so only the change request
        // goes unanswered.
        camera.setSilent(true);
        try {
            clickRow(option, before == 2 ? 1 : 2);
            waitUntil("failure shown", 10, () -> ShadowDialog.getLatestDialog() instanceof QueryResult
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally so a timeout above does not leave the camera silent for the
            // checks below or the next test.
            camera.setSilent(false);
        }
        // the result box has no text here, so its mark is all the user sees
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.toast_iv).getVisibility());
        // The page stays open and the camera keeps its old value, so a refused change neither
        // closes the screen nor partly applies.
        assertFalse(option.isFinishing());
        assertEquals(before, camera.getSetting("resolution"));
    }

    @Test
    public void namesAndPasswordReachTheCameraOnlyWhenThePageAcceptsThem() throws Exception {
        Activity settings = openSettings();

        settings.findViewById(R.id.rel_name).performClick();
        Activity name = openFrom(settings, DeviceSetNameActivity.class);
        ((EditText) name.findViewById(R.id.edt_input_wifi_name)).setText("");
        tap(name.findViewById(R.id.btn_ok));
        ((EditText) name.findViewById(R.id.edt_input_wifi_name)).setText("RoadEye");
        tap(name.findViewById(R.id.btn_ok));
        // The nickname is read from the camera on each poll, so this waits for the camera and not
        // just the screen.
        waitUntil("name on the camera", 10, () -> "RoadEye".equals(DeviceRequest.getAnBaSetInfo().getData().getNickname()));
        waitUntil("name shown", 10, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return text(settings, R.id.tv_item_name).equals("RoadEye");
        });

        pause();
        settings.findViewById(R.id.rel_device_wifi_name).performClick();
        Activity wifiName = openFrom(settings, DeviceSetWifiNameActivity.class);
        EditText ssid = wifiName.findViewById(R.id.device_setting_name_et);
        // An empty name and one with a space are both tapped; neither may change the camera's
        // SSID.
        for (String refused : new String[]{"", "road cam"}) {
            ssid.setText(refused);
            tap(wifiName.findViewById(R.id.device_setting_name_confirm));
        }
        // Half a second gives a wrongly sent request time to land before the camera's settings are
        // read.
        Thread.sleep(500);
        // The raw JSON is matched as text; the SSID is checked this way because the app's own
        // settings read does not carry it.
        assertTrue(settingsOnTheCamera().contains("\"ssid\":\"DASHCAM_0001\""));
        ssid.setText("ROAD_CAM");
        tap(wifiName.findViewById(R.id.device_setting_name_confirm));
        waitUntil("Wi-Fi name on the camera", 10, () -> settingsOnTheCamera().contains("\"ssid\":\"ROAD_CAM\""));
        // WifiNamePresenter waits after the request; waking it lets the result dialog come within
        // the timeout.
        wake(WifiNamePresenter.class);
        waitUntil("Wi-Fi name result", 20, () -> ShadowDialog.getLatestDialog() instanceof QueryResult
                && ShadowDialog.getLatestDialog().isShowing());

        pause();
        settings.findViewById(R.id.rel_device_wifi_pwd).performClick();
        Activity input = openFrom(settings, DeviceSetWifiPwdActivity.class);
        EditText entry = input.findViewById(R.id.wifi_pwd_check_et);
        // empty or too short: nothing to save
        for (String refused : new String[]{"", "road123"}) {
            entry.setText(refused);
            tap(input.findViewById(R.id.ll_title_right));
        }

        // performClick opens the confirmation page whatever is in the entry, because this button
        // is not the one under test.
        input.findViewById(R.id.wifi_pwd_check_confirm_bt).performClick();
        Activity password = openFrom(input, DeviceSetWifiPwdConfActivity.class);
        EditText first = password.findViewById(R.id.wifi_pwd_input_et);
        EditText second = password.findViewById(R.id.wifi_pwd_confirm_et);
        // empty, too short, two different entries
        for (String[] refused : new String[][]{{"", ""}, {"road123", "road123"}, {"road1234", "road12345"}}) {
            first.setText(refused[0]);
            second.setText(refused[1]);
            tap(password.findViewById(R.id.device_setting_name_confirm));
        }
        // Half a second gives a wrongly sent request time to land before the camera's password is
        // read.
        Thread.sleep(500);
        // After the refused tries, the camera still holds 12345678, the password it had when the
        // test began.
        assertEquals("12345678", DeviceRequest.getAnBaSetInfo().getData().getPassword());
        first.setText("road1234");
        second.setText("road1234");
        tap(password.findViewById(R.id.device_setting_name_confirm));
        waitUntil("password on the camera", 10, () -> "road1234".equals(DeviceRequest.getAnBaSetInfo().getData().getPassword()));
        wake(WifiPasswordPresenter.class);
        waitUntil("password result", 20, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof CommonDialog && shown.isShowing();
        });
        // On success this page shows a CommonDialog with the success message and stays open; it
        // does not close itself.
        assertFalse(password.isFinishing());
        assertEquals(app.getString(R.string.wifi_password_set_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        // The new password is also kept in the app's preferences under wifi_pwd.
        assertEquals("road1234", ComponentManager.getInstance(app).getString("wifi_pwd"));

        // saved from the first page's title bar
        Dialog earlier = ShadowDialog.getLatestDialog();
        entry.setText("road5678");
        tap(input.findViewById(R.id.ll_title_right));
        waitUntil("saved password on the camera", 10, () -> "road5678".equals(DeviceRequest.getAnBaSetInfo().getData().getPassword()));
        // WifiPasswordSavePresenter, not WifiPasswordPresenter, handles this save, so its wait is
        // the one cut short.
        wake(WifiPasswordSavePresenter.class);
        waitUntil("saved password result", 20, () -> ShadowDialog.getLatestDialog() != earlier
                && ShadowDialog.getLatestDialog() instanceof QueryResult && ShadowDialog.getLatestDialog().isShowing());
    }
}
