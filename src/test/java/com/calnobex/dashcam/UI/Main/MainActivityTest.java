/*
 * Runs MainActivity in Robolectric against the shared CloudStub and CameraStub. Because fragment
 * transactions and broadcasts are handled on the main looper, each tap or broadcast is followed by
 * idling it before any check. The tab test looks fragments up by tag and compares them with the
 * others in the same container. The clock test polls CameraStub's clock text on the wall clock.
 */
package com.calnobex.dashcam.UI.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumListFragment;
import com.calnobex.dashcam.UI.Device.DeviceFragment;
import com.calnobex.dashcam.UI.Home.HomeFragment;
import com.calnobex.dashcam.UI.MyCenter.BlankBackgroundFragment;
import com.calnobex.stubs.CameraStub;
import com.calnobex.stubs.CloudStub;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each tab of the main screen shows its own fragment in the container and hides the others; a
 * change of the phone's clock is passed on to a set-up camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static CameraStub camera;

    @BeforeClass
    public static void startHosts() throws Exception {
        CloudStub.shared();
        // The camera stub is shared with other test classes; the clock test resets it before use.
        camera = CameraStub.shared();
    }

    @Test
    public void eachTabShowsItsFragment() {
        // Right after start-up, the device tab (tag "A") is the one shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        assertShown(main, fragments, R.id.ll_device, "A", DeviceFragment.class);

        // The three arrays are read by the same index; the order ends on ll_device, so switching
        // back to an already-created fragment is checked too.
        int[] tabs = {R.id.ll_home, R.id.ll_album, R.id.ll_mycenter, R.id.ll_device};
        String[] tags = {"B", "C", "D", "A"};
        Class<?>[] types = {HomeFragment.class, AlbumListFragment.class, BlankBackgroundFragment.class, DeviceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(main, fragments, tabs[i], tags[i], types[i]);
        }
    }

    /**
     * Beyond the shown fragment's class and visibility, this checks that its view sits directly in
     * fragmentContainerLayout, that every other fragment in that container is hidden, and that
     * only its own tab view is selected.
     */
    private static void assertShown(MainActivity main, FragmentManager fragments, int tab, String tag, Class<?> type) {
        Fragment shown = fragments.findFragmentByTag(tag);
        assertEquals(type, shown.getClass());
        assertTrue(shown.isVisible());
        assertEquals(R.id.fragmentContainerLayout, ((View) shown.getView().getParent()).getId());
        for (Fragment other : fragments.getFragments()) {
            // Fragments held in other containers are left out of the check.
            if (other != shown && other.getId() == R.id.fragmentContainerLayout) {
                assertFalse(other.getTag() + " still shown", other.isVisible());
            }
        }
        for (int id : new int[]{R.id.ll_device, R.id.ll_home, R.id.ll_album, R.id.ll_mycenter}) {
            // Exactly one of the four tab views may be selected.
            assertEquals(id == tab, main.findViewById(id).isSelected());
        }
    }

    @Test
    public void aClockChangeSetsTheCamerasDate() throws Exception {
        camera.reset();
        camera.setMode("anba");
        // The flag is stored before MainActivity starts.
        AppApplication.getInstance().getComponent().putBoolean("is_initdevice", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        // Builds the date without zero padding; Calendar months count from 0, so MONTH 0 is
        // written as 1. The check only passes if the camera's clock text starts in this same form.
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE);

        main.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 10 seconds of wall-clock time without running the main looper, so only
        // work on other threads can advance the camera's clock here.
        long end = System.currentTimeMillis() + 10000;
        while (!camera.getClock().startsWith(today) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(camera.getClock(), camera.getClock().startsWith(today));
    }
}
