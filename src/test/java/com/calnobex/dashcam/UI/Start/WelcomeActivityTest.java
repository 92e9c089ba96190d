package com.calnobex.dashcam.UI.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.stubs.CameraStub;
import com.calnobex.stubs.CloudStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash opens the guide on the first run and the main screen once the guide is done. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Both shared hosts are started once before any test in the class.
     */
    @BeforeClass
    public static void startHosts() throws Exception {
        CloudStub.shared();
        CameraStub.shared();
    }

    private static Intent splashThenNext() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One second of looper time runs the splash's delayed tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideAndItsButtonLeadsToTheMainScreenFromThenOn() {
        Intent next = splashThenNext();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide records this value under "is_welcome"; the second splash then skips the guide.
        assertEquals("02.07.03.02", AppApplication.getInstance().getComponent().getString("is_welcome"));

        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }
}
