/*
 * Builds a real activity under Robolectric and shows a success toast dialog with a message. It
 * checks the dialog's text, its timed close and the order of its two callbacks. Time is moved
 * forward on the paused main looper in two steps around the close: the dialog is still open at
 * 1900 ms and closed by 2100 ms. The dismiss callback and the confirm listener both fire on that
 * automatic close, in that order.
 */
package com.android.commonbase.utils.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.BaseActivity;
import com.android.commonbase.app.BaseApplication;
import com.calnobex.dashcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A result toast closes by itself and then tells what was set on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QueryResultTest {

    /**
     * A host activity gives the dialog a window; the two hooks are empty because the test needs no
     * data or views of its own.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Applied before super.onCreate so the AppCompat theme is in place when the base class
            // builds its window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initView() {
        }
    }

    @Test
    public void closesAfterTwoSecondsAndCallsBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        QueryResult result = new DialogManager(activity).showSuccessDialog("Saved");
        result.setCallback(new DialogCallback() {
            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        }).show();
        // Registered after show and still called, so the listener is looked up when the dialog
        // closes, not when it opens.
        result.setListener(new QueryResult.OnConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });

        assertTrue(result.isShowing());
        assertEquals("Saved", ((TextView) result.findViewById(R.id.toast_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(result.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(result.isShowing());
        assertEquals("[dismiss, confirm]", calls.toString());
    }
}
