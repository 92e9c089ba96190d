/*
 * Writes a boolean, a string and an int through the application's component and reads them back
 * through a separately obtained manager and its preferences view, so all of them share one store.
 * It also pins what missing keys return, and checks that a write through the second handle is seen
 * by the first.
 */
package com.android.commonbase.utils.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.android.commonbase.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings store: what one instance writes, every other instance reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ComponentManagerTest {

    @Test
    public void valuesPersistAcrossInstancesWithDefaults() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.getComponent().putBoolean("is_snapshot", true);
        app.getComponent().putString("device_mac", "AA:BB:CC:00:00:01");
        app.getComponent().putInt("last_choose_product", 3);

        ComponentManager other = ComponentManager.getInstance(app);
        assertTrue(other.getState("is_snapshot"));
        // The preferences view answers the same key as a switch, true here because of the put
        // above.
        assertTrue(ComponentManager.getPreferences(app).isSwitchOn("is_snapshot"));
        assertEquals("AA:BB:CC:00:00:01", other.get("device_mac"));
        assertEquals(3, other.getInt("last_choose_product"));

        // unset keys: "" and false, or the caller's default
        assertEquals("", other.getString(" EXTENSION_MACS"));
        assertEquals("en", other.getString("default_language", "en"));
        assertFalse(other.getBoolean("is_initdevice"));

        // Written through the second handle and read through the first, so the sharing works both
        // ways.
        other.putBoolean("is_snapshot", false);
        assertFalse(app.getComponent().getBoolean("is_snapshot"));
    }
}
