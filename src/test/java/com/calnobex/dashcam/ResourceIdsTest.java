package com.calnobex.dashcam;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code uses resource ids as numbers: the table aapt makes must keep the pinned values. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedNumbersResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("ALT", res.getResourceEntryName(0x7f090000));
        assertEquals("wv_community", res.getResourceEntryName(0x7f0904c1));
        assertEquals("abc_tooltip", res.getResourceEntryName(2131492891));
        assertEquals(R.id.wv_community, 0x7f0904c1);
    }
}
