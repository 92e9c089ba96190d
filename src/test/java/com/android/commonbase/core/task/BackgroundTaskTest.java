/*
 * Runs two background tasks and checks that each result reaches its callback. One uses the
 * execute/onComplete pair and the other uses run/onFinished. The AsyncTask executor is replaced so
 * the background work runs at once on the test thread, and the main looper is then drained so the
 * queued deliveries run. Both results go into one list, whose order shows they arrive in
 * submission order.
 */
package com.android.commonbase.core.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.commonbase.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The work runs in the background and its result comes back under each name callers use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BackgroundTaskTest {

    @Test
    public void resultReachesTheNamedCallback() {
        // Runs each command inline, so the background step is finished when execute returns and
        // only the main-thread delivery is still pending.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        final List<Object> results = new ArrayList<>();
        new BackgroundTask(RuntimeEnvironment.getApplication(), new AsyncCallback() {
            @Override
            public Object execute() {
                return "folders";
            }

            @Override
            public void onComplete(Object result) {
                results.add(result);
            }
        }).execute(0);
        new BackgroundTask(RuntimeEnvironment.getApplication(), new AsyncCallback() {
            @Override
            public Object run() {
                return "snapshot.png";
            }

            @Override
            public void onFinished(Object result) {
                results.add(result);
            }
        }).execute(0);
        // Robolectric's paused main looper holds posted work until idled; without this call the
        // deliveries queued there would not run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[folders, snapshot.png]", results.toString());
    }
}
